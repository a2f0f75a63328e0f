/*
 * Helpers that let tests drive the app under Robolectric: launching and ending the dashboard,
 * swapping the stub's data, finding pager pages and list rows, simulated scrolls, taps and pulls,
 * and stepping the main looper. The server and controller are static, so launch must come before
 * any helper that reads the activity, and close after each test. Waiting always steps the main
 * looper in 50 ms slices and sleeps briefly between them, so the HTTP client's background threads
 * can post their answers.
 */
package mcpe.mods;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import catalog.StubCatalogServer;
import mcpe.mods.activities.ActivityDashboard;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stub catalog server, which starts once and stays up; the base-URL
 * setting points the app at it before the app's classes read it.
 */
public class StubCatalog {

    /**
     * Set once by start and never cleared, so all tests in the JVM share one server.
     */
    public static StubCatalogServer server;
    /**
     * The most recent launch; close acts on it, so close without a launch throws a
     * NullPointerException.
     */
    private static ActivityController<ActivityDashboard> controller;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StubCatalogServer.start();
            System.setProperty("mcpe.mods.base_url", server.getBaseUrl());
        }
    }

    /** Starts the app as the launcher does. */
    public static ActivityDashboard launch() throws Exception {
        start();
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when returned.
        controller = Robolectric.buildActivity(ActivityDashboard.class).setup();
        return controller.get();
    }

    /**
     * Ends the app, which cancels its requests, so that none answers into the next test, and puts
     * the stub back on its own data.
     */
    public static void close() {
        controller.pause().stop().destroy();
        System.clearProperty("stub.catalog.data");
    }

    /** Points the stub at a catalog of items 1 to count, titled "Mod <id>", viewed <id> times. */
    public static void useItems(int count) throws Exception {
        StringBuilder items = new StringBuilder("[");
        // For count 2 this builds [{"item_id":1,"item_title":"Mod
        // 1","view_count":1},{"item_id":2,"item_title":"Mod 2","view_count":2}]; count 0 gives [].
        for (int id = 1; id <= count; id++)
            items.append(id == 1 ? "" : ",").append("{\"item_id\":").append(id).append(",\"item_title\":\"Mod ").append(id).append("\",\"view_count\":").append(id).append('}');
        File file = File.createTempFile("items", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), items.append(']').toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.catalog.data", file.getPath());
    }

    /** The page of FragmentRoot's pager at the position: 0 recent, 1 popular. */
    public static Fragment tab(ActivityDashboard activity, int position) throws Exception {
        Fragment root = activity.getSupportFragmentManager().findFragmentByTag("fragmentRoot");
        // FragmentPagerAdapter tags each page with this prefix, the pager's id and the position,
        // which is how the page is found.
        String tag = "android:switcher:" + R.id.fr_vp_items + ":" + position;
        // The page may not be attached right after launch, so the looper runs until it is.
        waitFor("the tabs", () -> root.getChildFragmentManager().findFragmentByTag(tag) != null);
        return root.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The list of FragmentRoot's tab at the position, once its first page has loaded. */
    public static RecyclerView list(ActivityDashboard activity, int position) throws Exception {
        RecyclerView list = tab(activity, position).getView().findViewById(R.id.fi_rv_items);
        // At least PAGE_SIZE rows marks a full first page; a catalog smaller than a page would
        // time out here.
        waitFor("page 1", () -> list.getAdapter().getItemCount() >= StubCatalogServer.PAGE_SIZE);
        return list;
    }

    /**
     * Scrolls the list down a little at a time, as a finger does, until it ends, grows, a toast
     * shows or the page asked for changes. The library ends a request before it hands on the
     * answer, so scrolling on in between would ask for one more page.
     */
    public static void scrollDown(RecyclerView list, IntSupplier page) throws Exception {
        int count = list.getAdapter().getItemCount(), asked = page.getAsInt();
        // Compared by identity, so a toast shown during the loop stops it even with the same text
        // as before.
        Toast toast = ShadowToast.getLatestToast();
        while (list.canScrollVertically(1) && list.getAdapter().getItemCount() == count && ShadowToast.getLatestToast() == toast && page.getAsInt() == asked) {
            // Each 40 px step is followed by 50 ms of looper time, so posted work and answers run
            // between steps.
            list.scrollBy(0, 40);
            idleFor(50);
        }
    }

    /** The row at the position, scrolled into view, as "title | views". */
    public static String row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.ri_tv_item_title)).getText() + " | " + ((TextView) row.findViewById(R.id.ri_tv_item_views)).getText();
    }

    /**
     * Follows the count of rows that the list's adapter has told the list of: a full change gives
     * the adapter's count, and each insertion adds its rows.
     */
    public static int[] rowsToldOf(RecyclerView list) {
        int[] told = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tally to the adapter's count, so 20 rows replaced by 2
                // give 2, while 20 appended to 20 give 40.
                told[0] = list.getAdapter().getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        return told;
    }

    /** Taps the row that shows the title. */
    public static void clickRow(RecyclerView list, String title) throws Exception {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Matching title plus separator keeps "Mod 1" from matching "Mod 10".
            if (row(list, position).startsWith(title + " | ")) {
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                idleFor(100);
                return;
            }
        }
        fail("no row " + title);
    }

    /** Leaves only a web browser to handle links, so the app's fallbacks are taken. */
    public static void onlyBrowserInstalled(Activity activity) {
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // no registered activity matches.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only https VIEW intents in the default category match, so market and other schemes find
        // no handler.
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** The data of the next activity that the app started, or null. */
    public static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Pulls to refresh: calls the listener that the app gave the layout, as the layout does once a
     * pull's spinner has settled (Robolectric draws no frames to run that animation).
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in the layout's private field, read by reflection; a support library
        // without that field name makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idleFor(100);
    }

    /** Runs the main looper, its delayed posts included, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Each pass advances the looper clock 50 ms, running posts due by then, then sleeps 20
            // ms of real time for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper over the given time: posted delays, animations and answers. */
    public static void idleFor(long millis) throws InterruptedException {
        // Rounds up to whole 50 ms steps: 100 gives two, 120 gives three, 0 gives none.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
