/*
 * Tests both More Games screens against a local HTTP server that serves files from stubs/server.
 * The screens must list the served games, open the Play Store from a row or its install icon,
 * close on Up, and recover from a failed or offline load by a tap on the retry image. Each test
 * starts the server itself, because the offline test needs it down at first.
 */
package com.belberel.arcade;

import static com.belberel.arcade.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    /**
     * JUnit builds a new test object per test method, so every test gets a fresh server and an
     * unused latch.
     */
    private final StubServer server = new StubServer();

    @After
    public void stopServer() {
        // Runs even when a test fails, so the port is free for the next test; stop also copes with
        // a server that never started.
        server.stop();
    }

    private static <T extends Activity> T startWithList(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ListView list = activity.findViewById(R.id.more_games_list);
        // The served games.json yields two rows.
        waitFor(() -> list.getCount() == 2);
        return activity;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.more_games_list);
        // A null convertView makes the adapter build a new row, so the row reflects the adapter's
        // current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertOpensStoreAndUpCloses(Activity activity, String gameUrl) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(gameUrl, intent.getDataString());
        // The package pins the intent to the Play Store app rather than to any handler of market
        // links.
        assertEquals("com.android.vending", intent.getPackage());
        // android.R.id.home is the action bar's Up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesListsGamesAndInstallOpensStore() throws Exception {
        server.start();
        MoreGamesActivity activity = startWithList(MoreGamesActivity.class);
        View row = row(activity, 1);
        assertEquals("Tiny Tanks", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Action", ((TextView) row.findViewById(R.id.sub_text)).getText().toString());
        ImageView install = row.findViewById(R.id.item_install);
        // getCreatedFromResId tells which drawable resource the icon was inflated from.
        assertEquals(R.drawable.install, shadowOf(install.getDrawable()).getCreatedFromResId());
        install.performClick();
        assertOpensStoreAndUpCloses(activity, "market://details?id=com.example.tinytanks");
    }

    @Test
    public void moreGames2ListsGamesAndRowOpensStore() throws Exception {
        server.start();
        MoreGames2Activity activity = startWithList(MoreGames2Activity.class);
        View row = row(activity, 0);
        assertEquals("Block Puzzle", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
        ListView list = activity.findViewById(R.id.more_games_list);
        // Clicking the row itself, rather than an icon, is what opens the store on this screen.
        list.performItemClick(row, 0, 0);
        assertOpensStoreAndUpCloses(activity, "market://details?id=com.example.blockpuzzle");
    }

    @Test
    public void failedListDownloadShowsRetryImage() throws Exception {
        server.start();
        for (Class<? extends Activity> screen : Arrays.asList(MoreGamesActivity.class, MoreGames2Activity.class)) {
            // Re-added on every pass because the end of the previous pass cleared it; a 404 here
            // makes the list load fail.
            server.failing.add("/games.json");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            View retry = activity.findViewById(R.id.image_more_game);
            ListView list = activity.findViewById(R.id.more_games_list);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            // Cleared before the tap so that the retry's request succeeds.
            server.failing.clear();
            retry.performClick();
            // A successful reload must both fill the list and hide the retry image.
            waitFor(() -> list.getCount() == 2 && retry.getVisibility() == View.GONE);
        }
    }

    @Test
    public void offlineImageTapRetriesOnEveryScreen() throws Exception {
        // The server is not started first, so every screen's first load fails with a connection
        // error.
        List<Class<? extends Activity>> screens =
                Arrays.asList(MainActivity.class, MoreGamesActivity.class, MoreGames2Activity.class);
        // MainActivity's list lives in WikiFragment under its own id.
        int[] lists = {R.id.wiki_list, R.id.more_games_list, R.id.more_games_list};
        for (int i = 0; i < screens.size(); i++) {
            Activity activity = Robolectric.buildActivity(screens.get(i)).setup().get();
            View offline = activity.findViewById(R.id.image_more_game);
            ListView list = activity.findViewById(lists[i]);
            waitFor(() -> offline.getVisibility() == View.VISIBLE);
            // Started only after the offline image appears, so the tap's retry is the request that
            // reaches the server.
            server.start();
            offline.performClick();
            // The tap is expected to show this toast even though the server is up by now.
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            waitFor(() -> list.getCount() > 0 && offline.getVisibility() == View.GONE);
            // Stopped so that the next screen starts offline again; the later stop in stopServer
            // repeats this.
            server.stop();
        }
    }
}
