/*
 * Drives the dashboard end to end against the stub catalog: each test launches through
 * StubCatalog, acts through the toolbar menu, search bar, list rows and back key, and checks
 * screens by their fragment tags, the rows shown and the intents started. The @After method ends
 * the activity so no request outlives its test.
 */
package mcpe.mods.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import mcpe.mods.R;
import mcpe.mods.StubCatalog;
import mcpe.mods.fragments.FragmentGuides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardTest {

    /**
     * Set by each test's launch; the helpers below read it, so a test must launch before calling
     * them.
     */
    ActivityDashboard activity;

    @After
    public void close() {
        StubCatalog.close();
    }

    private void menu(int itemId) throws Exception {
        ((Toolbar) activity.findViewById(R.id.fw_toolbar)).getMenu().performIdentifierAction(itemId, 0);
        StubCatalog.idleFor(100);
    }

    /** Opens the search, types the term and waits for the count of results. */
    private RecyclerView search(String term, int count) throws Exception {
        // The menu is used only while the bar is hidden, so a second search types into the bar
        // already open.
        if (activity.ad_ll_search_view.getVisibility() != View.VISIBLE)
            menu(R.id.md_search);
        activity.ad_et_search_box.setText(term);
        StubCatalog.idleFor(600);
        RecyclerView results = activity.fragmentItemsSearch.getView().findViewById(R.id.fi_rv_items);
        // Waiting for an exact count means a term whose results never reach count times out.
        StubCatalog.waitFor("the results", () -> results.getAdapter().getItemCount() == count);
        return results;
    }

    private boolean searchShows() {
        // Search counts as showing while either the bar is visible or the results fragment
        // remains, so assertFalse needs both gone.
        return activity.ad_ll_search_view.getVisibility() == View.VISIBLE || activity.getSupportFragmentManager().findFragmentByTag("fragmentItemsSearch") != null;
    }

    @Test
    public void startShowsThemeToolbarBannerAndBothLists() throws Exception {
        activity = StubCatalog.launch();
        TypedValue colorPrimary = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, colorPrimary, true);
        // TypedValue.data holds the resolved color, so the theme's colorPrimary must equal the
        // app_primary resource.
        assertEquals(ContextCompat.getColor(activity, R.color.app_primary), colorPrimary.data);
        Toolbar toolbar = activity.findViewById(R.id.fw_toolbar);
        assertEquals(Arrays.asList("Search", "Guide", "Rate"), Arrays.asList(toolbar.getMenu().findItem(R.id.md_search).getTitle().toString(),
                toolbar.getMenu().findItem(R.id.md_guide).getTitle().toString(), toolbar.getMenu().findItem(R.id.md_rate).getTitle().toString()));
        // Exactly one child means the launch added a single banner.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ad_ll_ad_view)).getChildCount());
        assertEquals("Modern House | Views: 5,400", StubCatalog.row(StubCatalog.list(activity, 0), 0));
        assertEquals("Cars and Trucks | Views: 43,210", StubCatalog.row(StubCatalog.list(activity, 1), 0));
    }

    @Test
    public void searchSendsTheTrimmedTermButNoBlankOneAndCloseOrBackEndIt() throws Exception {
        activity = StubCatalog.launch();
        RecyclerView results = search(" modern house ", 1);
        assertEquals("Modern House | Views: 5,400", StubCatalog.row(results, 0));
        // A blank term must send nothing: the count is already 1, so waitFor returns at once, and
        // the extra 500 ms then shows the earlier result stayed.
        search("   ", 1);
        StubCatalog.idleFor(500);
        assertEquals(1, results.getAdapter().getItemCount());

        activity.ad_iv_search_clear.performClick();
        assertEquals("", activity.ad_et_search_box.getText().toString());
        activity.findViewById(R.id.ad_iv_search_close).performClick();
        StubCatalog.idleFor(100);
        assertFalse(searchShows());

        search("furniture", 2);
        activity.onBackPressed();
        StubCatalog.idleFor(100);
        assertFalse(searchShows());
    }

    @Test
    public void theChosenSortRerunsTheSearchAndIsPreselectedNextTime() throws Exception {
        activity = StubCatalog.launch();
        RecyclerView results = search("furniture", 2);
        assertEquals("Furniture Lite | Views: 450", StubCatalog.row(results, 0));
        activity.findViewById(R.id.ad_iv_search_sort).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Recent", "Popular"), dialog.getItems());
        assertEquals(0, dialog.getSelectedIndex());
        // Lets the dialog's list lay out so its row holders exist to be clicked below.
        StubCatalog.idleFor(100);
        // Registered before the choice so the rerun's notifications are counted from the current
        // 2.
        int[] told = StubCatalog.rowsToldOf(results);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        StubCatalog.idleFor(500);
        StubCatalog.waitFor("the results", () -> results.getAdapter().getItemCount() == 2);
        // A tally of 2 means the rerun replaced the rows; appending the two new results to the old
        // two would give 4.
        assertEquals(2, told[0]);
        assertEquals("Furniture Pack | Views: 15,230", StubCatalog.row(results, 0));
        activity.findViewById(R.id.ad_iv_search_sort).performClick();
        // Index 1 preselected on reopening shows the choice was kept.
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
    }

    @Test
    public void aSearchResultClosesTheSearchAndOpensItsDetails() throws Exception {
        activity = StubCatalog.launch();
        StubCatalog.clickRow(search("dragon", 1), "Dragon Mounts");
        StubCatalog.idleFor(600);
        assertFalse(searchShows());
        View details = activity.getSupportFragmentManager().findFragmentByTag("fragmentItemDetails").getView();
        // The details fragment exists before its data arrives, so the title is waited for.
        StubCatalog.waitFor("the details", () -> ((TextView) details.findViewById(R.id.fid_tv_title)).getText().toString().equals("Dragon Mounts"));
    }

    @Test
    public void guidesOpenOnce() throws Exception {
        activity = StubCatalog.launch();
        menu(R.id.md_guide);
        menu(R.id.md_guide);
        // The second Guide tap adds no entry, leaving exactly one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragmentGuides") instanceof FragmentGuides);
    }

    @Test
    public void rateOpensTheStorePageElseItsWebPage() throws Exception {
        activity = StubCatalog.launch();
        menu(R.id.md_rate);
        assertEquals("market://details?id=mcpe.mods", StubCatalog.nextStarted(activity));
        // From here the market intent throws, so rateApp falls back to the https page.
        StubCatalog.onlyBrowserInstalled(activity);
        menu(R.id.md_rate);
        assertEquals("https://play.google.com/store/apps/details?id=mcpe.mods", StubCatalog.nextStarted(activity));
    }

    @Test
    public void backClosesTheSearchThenEachScreenThenLeaves() throws Exception {
        activity = StubCatalog.launch();
        StubCatalog.clickRow(StubCatalog.list(activity, 1), "Dragon Mounts");
        View details = activity.getSupportFragmentManager().findFragmentByTag("fragmentItemDetails").getView();
        StubCatalog.waitFor("the details", () -> details.findViewById(R.id.fid_ll_root).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fid_ll_description).performClick();
        menu(R.id.md_guide);
        search("dragon", 1);
        // The order reverses the opening order, and each back press must remove exactly that
        // screen.
        for (String screen : Arrays.asList("fragmentItemsSearch", "fragmentGuides", "fragmentItemDesc", "fragmentItemDetails")) {
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(screen) != null);
            activity.onBackPressed();
            StubCatalog.idleFor(100);
            assertNull(screen, activity.getSupportFragmentManager().findFragmentByTag(screen));
        }
        // With every screen gone, search is closed and the activity still runs; only the next back
        // press finishes it.
        assertFalse(searchShows() || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDatabaseCreatesItsTablesAndAVersionChangeRecreatesThem() throws Exception {
        activity = StubCatalog.launch();
        SQLiteDatabase db = activity.dataBaseMods.getWritableDatabase();
        // A row is inserted first so that zero rows afterwards shows the table was dropped and
        // recreated, not kept.
        db.execSQL("INSERT INTO TABLE_ITEMS (TABLE_ITEMS_KEY_ITEM_ID, TABLE_ITEMS_KEY_ITEM_TITLE) VALUES (?, ?)", new Object[]{1, "Mod 1"});
        // onUpgrade is called directly with versions 1 and 2 rather than by reopening at a new
        // version.
        activity.dataBaseMods.onUpgrade(db, 1, 2);
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ? ORDER BY name", new String[]{"table", "TABLE_%"});
             Cursor items = db.rawQuery("SELECT * FROM TABLE_ITEMS", null)) {
            // In LIKE the underscore matches any one character, so this counts tables whose names
            // start with TABLE and go on; three are expected.
            assertEquals(3, tables.getCount());
            assertEquals(0, items.getCount());
        }
        activity.dataBaseMods.close();
    }
}
