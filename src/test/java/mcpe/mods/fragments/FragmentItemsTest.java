/*
 * Robolectric tests of paged loading, error toasts and pull-to-refresh in the dashboard's first
 * tab, run against the local catalog server: each launches the dashboard, scrolls or pulls its
 * list, then waits for rows, the page counter or a toast. useItems can change the data mid-test
 * because the server rereads its data file on every request.
 */
package mcpe.mods.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import catalog.StubCatalogServer;
import mcpe.mods.StubCatalog;
import mcpe.mods.activities.ActivityDashboard;
import mcpe.mods.helpers.RestClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FragmentItemsTest {

    @After
    public void close() {
        StubCatalog.close();
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        ActivityDashboard activity = StubCatalog.launch();
        FragmentItems recent = (FragmentItems) StubCatalog.tab(activity, 0);
        RecyclerView list = StubCatalog.list(activity, 0);
        int[] told = StubCatalog.rowsToldOf(list);
        StubCatalog.scrollDown(list, () -> recent.page);
        StubCatalog.waitFor("page 2", () -> list.getAdapter().getItemCount() == 14);
        // With pages of 10, the 14 rows are a first page of 10 plus a last page of 4, so row 13 is
        // the last item.
        assertEquals(14, told[0]);
        assertEquals("Furniture Pack | Views: 15,230", StubCatalog.row(list, 13));
        // Past the last page, the page stays 2, the rows stay 14 and no out-of-range toast
        // appears.
        StubCatalog.scrollDown(list, () -> recent.page);
        StubCatalog.idleFor(1000);
        assertEquals(2, recent.page);
        assertEquals(14, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pageErrorsShowTheirMessageAndStepThePageBack() throws Exception {
        // 25 items split into pages of 10, 10 and 5, so two pages give 20 rows.
        StubCatalog.useItems(25);
        ActivityDashboard activity = StubCatalog.launch();
        FragmentItems recent = (FragmentItems) StubCatalog.tab(activity, 0);
        RecyclerView list = StubCatalog.list(activity, 0);
        StubCatalog.scrollDown(list, () -> recent.page);
        StubCatalog.waitFor("page 2", () -> list.getAdapter().getItemCount() == 20);

        // With 5 items there is only one page, so the request for page 3 fails and its error is
        // toasted.
        StubCatalog.useItems(5);
        StubCatalog.scrollDown(list, () -> recent.page);
        StubCatalog.waitFor("the error", () -> "Page 3 is out of range".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, recent.page);

        int port = StubCatalog.server.getPort();
        StubCatalog.server.stop();
        try {
            // The list sits at its end, so it moves up first to let the next scrollDown move it
            // again.
            list.scrollBy(0, -40);
            StubCatalog.scrollDown(list, () -> recent.page);
            StubCatalog.waitFor("no answer", () -> RestClient.getHTTPErrorMessage(0).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, recent.page);
            assertEquals(20, list.getAdapter().getItemCount());
        } finally {
            // Reusing the port keeps the base URL, which holds it, valid for the tests that
            // follow.
            StubCatalog.server = new StubCatalogServer(port);
        }
    }

    @Test
    public void pullToRefreshReloadsPageOneAndReplacesTheRows() throws Exception {
        ActivityDashboard activity = StubCatalog.launch();
        FragmentItems recent = (FragmentItems) StubCatalog.tab(activity, 0);
        RecyclerView list = StubCatalog.list(activity, 0);
        StubCatalog.scrollDown(list, () -> recent.page);
        StubCatalog.waitFor("page 2", () -> list.getAdapter().getItemCount() == 14);
        // The pull reloads page one and replaces all 14 rows with the 3 items, so Mod 3 must lead.
        StubCatalog.useItems(3);
        StubCatalog.row(list, 0);
        StubCatalog.pull((SwipeRefreshLayout) list.getParent());
        StubCatalog.waitFor("the new catalog", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Mod 3 | Views: 3", StubCatalog.row(list, 0));
    }
}
