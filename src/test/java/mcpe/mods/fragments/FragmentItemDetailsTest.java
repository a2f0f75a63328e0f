/*
 * Checks the item details screen against the stub catalog: open taps a row in the popular list and
 * waits for the details to show, and pullToPlainItem swaps the stub's data for a single bare item
 * before pulling to refresh, so tests can compare the full item with one lacking screenshots,
 * video and buttons. The fragment's fields are read directly.
 */
package mcpe.mods.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mcpe.mods.R;
import mcpe.mods.StubCatalog;
import mcpe.mods.activities.ActivityDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FragmentItemDetailsTest {

    ActivityDashboard activity;

    @After
    public void close() {
        StubCatalog.close();
    }

    /** Taps the item's row in the popular list and waits for its details. */
    private FragmentItemDetails open(String title) throws Exception {
        activity = StubCatalog.launch();
        StubCatalog.clickRow(StubCatalog.list(activity, 1), title);
        FragmentItemDetails details = (FragmentItemDetails) activity.getSupportFragmentManager().findFragmentByTag("fragmentItemDetails");
        // The null check covers the time before the fragment has bound its views.
        StubCatalog.waitFor("the details", () -> details.fid_ll_root != null && details.fid_ll_root.getVisibility() == View.VISIBLE);
        return details;
    }

    /** The catalog changes to items without extras, and a pull shows item 1 of it. */
    private void pullToPlainItem(FragmentItemDetails details) throws Exception {
        // useItems(1) gives item 1 titled "Mod 1" with 1 view and nothing else, which the
        // assertions after a pull depend on.
        StubCatalog.useItems(1);
        StubCatalog.pull(details.fid_srl_refresh);
        StubCatalog.waitFor("the plain item", () -> details.fid_tv_title.getText().toString().equals("Mod 1"));
    }

    @Test
    public void detailsShowTheItemAndPullReloadsThem() throws Exception {
        FragmentItemDetails details = open("Furniture Pack");
        // Furniture Pack is id 1 in the stub's own data, and id 1 is also Mod 1 after useItems(1),
        // so a pull reloads the same id with new content.
        assertEquals(1, details.itemId);
        assertEquals("Furniture Pack", details.fid_tv_title.getText().toString());
        assertEquals("Views: 15,230", details.fid_tv_views.getText().toString());
        assertEquals("Tables, chairs, lamps and shelves for every room of your house.", details.fid_tv_description.getText().toString());
        assertEquals(View.VISIBLE, details.fid_fl_screenshots.getVisibility());
        assertEquals(3, details.fid_vp_images.getAdapter().getCount());
        // The expected URL is the stub's base URL plus the image path.
        assertEquals(StubCatalog.server.getBaseUrl() + "img/shot1.png", details.imagesStringArrayList.get(0));
        // Waits for the image load, since the pager's view exists before its drawable is set.
        StubCatalog.waitFor("the first screenshot", () -> ((ImageView) details.fid_vp_images.getChildAt(0)).getDrawable() != null);
        assertNotNull(details.fid_iv_video.getDrawable());

        pullToPlainItem(details);
        assertEquals("Views: 1", details.fid_tv_views.getText().toString());
        assertEquals(View.GONE, details.fid_fl_screenshots.getVisibility());
    }

    @Test
    public void anUnknownItemShowsTheErrorAndKeepsTheContentHidden() throws Exception {
        activity = StubCatalog.launch();
        RecyclerView popular = StubCatalog.list(activity, 1);
        // Switching to five items after the list loaded leaves the old rows on screen, so tapping
        // Cars and Trucks asks for its id 6, which no longer exists.
        StubCatalog.useItems(5);
        StubCatalog.clickRow(popular, "Cars and Trucks");
        StubCatalog.waitFor("the error", () -> "No item with id 6".equals(ShadowToast.getTextOfLatestToast()));
        FragmentItemDetails details = (FragmentItemDetails) activity.getSupportFragmentManager().findFragmentByTag("fragmentItemDetails");
        // The content stays hidden when the load fails.
        assertEquals(View.GONE, details.fid_ll_root.getVisibility());
    }

    @Test
    public void tappingTheDescriptionShowsTheWholeText() throws Exception {
        FragmentItemDetails details = open("Dragon Mounts");
        details.fid_ll_description.performClick();
        StubCatalog.idleFor(100);
        View desc = activity.getSupportFragmentManager().findFragmentByTag("fragmentItemDesc").getView();
        assertEquals("Tame a dragon from its egg and ride it over the world.", ((TextView) desc.findViewById(R.id.fid_tv_desc)).getText().toString());
    }

    @Test
    public void theVideoOpensInTheAppElseOnTheWebAndNoVideoDoesNothing() throws Exception {
        FragmentItemDetails details = open("Furniture Pack");
        // Before onlyBrowserInstalled any intent is recorded as started; after it the app scheme
        // has no handler, so the https page is started instead.
        details.fid_iv_video.performClick();
        assertEquals("vnd.youtube:fUrNiTuRe01", StubCatalog.nextStarted(activity));
        StubCatalog.onlyBrowserInstalled(activity);
        details.fid_iv_video.performClick();
        assertEquals("https://www.youtube.com/watch?v=fUrNiTuRe01", StubCatalog.nextStarted(activity));

        pullToPlainItem(details);
        // The plain item has no video, so the tap starts nothing and nextStarted returns null.
        details.fid_iv_video.performClick();
        assertNull(StubCatalog.nextStarted(activity));
    }

    @Test
    public void installListsTheButtonsAndOpensTheChosenOneInACustomTab() throws Exception {
        FragmentItemDetails details = open("Furniture Pack");
        details.getView().findViewById(R.id.fid_tv_install).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Download Behavior Pack", "Download Resource Pack"), dialog.getItems());
        // Looper time lets the dialog's list lay out so its second row's holder exists.
        StubCatalog.idleFor(100);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The chosen second button's URL is the data of the intent started.
        assertEquals("https://downloads.example/furniture/resource.mcpack", StubCatalog.nextStarted(activity));

        pullToPlainItem(details);
        details.getView().findViewById(R.id.fid_tv_install).performClick();
        // No new dialog means the latest is still the first one, so with no buttons the tap shows
        // nothing.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
