/*
 * Tests the ROM list in MainActivity's WikiFragment against StubServer, which serves three ROM
 * entries and their files. The tests cover loading, reloading on resume or refresh, search, likes
 * stored through FavouriteGameManager, and the play button, which downloads a missing ROM with a
 * progress dialog or opens EmulatorActivity for a ROM already on disk. Each test starts the app
 * after setting up the server, so failing and held paths are in place before the first request.
 */
package com.belberel.arcade;

import static com.belberel.arcade.StubServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberel.arcade.emulator.EmulatorActivity;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WikiFragmentTest {

    private final StubServer server = new StubServer();
    /**
     * Kept so that a test can drive the activity's lifecycle, e.g. pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @After
    public void stopServer() {
        server.stop();
    }

    private void startApp() {
        // setup() creates, starts and resumes the activity, which begins loading the list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.wiki_list);
    }

    private void startAppWithList() throws Exception {
        server.start();
        startApp();
        // The served roms.json yields three rows.
        waitFor(() -> list.getCount() == 3);
    }

    private View row(int position) {
        // A fresh row from the adapter, so icon changes show up without scrolling or layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Returns the drawable resource id the icon was created from, e.g. R.drawable.like.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsRomListFromServer() throws Exception {
        startAppWithList();
        View row = row(0);
        assertEquals("Street Brawler", text(row, R.id.title));
        // The second line of a row combines the genre and the player count.
        assertEquals("Fighting, 2 players", text(row, R.id.sub_text));
        assertNotNull(((ImageView) row.findViewById(R.id.item_icon)).getDrawable());
        // joystick1 is the play icon for a ROM that is not on disk yet.
        assertEquals(R.drawable.joystick1, icon(row, R.id.item_play));
        assertEquals(R.drawable.like, icon(row, R.id.item_like));
        // The offline image stays hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.image_more_game).getVisibility());
    }

    @Test
    public void offlineListLoadsOnResumeOnceServerAnswers() throws Exception {
        // The server is down, so the first load fails and the offline image appears.
        startApp();
        View offline = activity.findViewById(R.id.image_more_game);
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        server.start();
        // Resuming is what triggers the new load; nothing is tapped.
        controller.pause().resume();
        waitFor(() -> list.getCount() == 3 && offline.getVisibility() == View.GONE);
    }

    @Test
    public void refreshLoadsListAfterFailedDownload() throws Exception {
        // Here the server is reachable but the list itself answers 404, which shows the refresh
        // button instead of the offline image.
        server.failing.add("/roms.json");
        server.start();
        startApp();
        View refresh = activity.findViewById(R.id.refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        server.failing.clear();
        refresh.performClick();
        waitFor(() -> list.getCount() == 3 && refresh.getVisibility() == View.GONE);
    }

    @Test
    public void searchFiltersByTitleAndConfirmHidesKeyboard() throws Exception {
        startAppWithList();
        EditText search = (EditText) ((MaterialSearchBar) activity.findViewById(R.id.searchBar)).getChildAt(0);
        // Matching ignores case: "pIXel" keeps only "Pixel Racer".
        search.setText("pIXel");
        assertEquals(1, list.getCount());
        assertEquals("Pixel Racer", text(row(0), R.id.title));
        // An empty query brings back all three rows.
        search.setText("");
        assertEquals(3, list.getCount());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        // The search action on the keyboard must close the soft keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void likeTogglesIconAndIsStored() throws Exception {
        startAppWithList();
        row(1).findViewById(R.id.item_like).performClick();
        // Only the tapped row changes; row 0 keeps the plain like icon.
        assertEquals(R.drawable.like_sel, icon(row(1), R.id.item_like));
        assertEquals(R.drawable.like, icon(row(0), R.id.item_like));
        // The preferences XML file can be read at once because FavouriteGameManager saves with
        // commit.
        File prefs = new File(activity.getDataDir(), "shared_prefs/" + FavouriteGameManager.PREFS_NAME + ".xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("star_raiders.zip"));

        // A like is matched by game name and type, whatever the title.
        WikiInfo sameGame = new WikiInfo();
        sameGame.setGameName("star_raiders.zip");
        sameGame.setGameType("shooter");
        // The new object has no title set and still matches, so the title plays no part in
        // equality.
        assertTrue(FavouriteGameManager.getInstance(activity).contains(sameGame));
        // Equal objects must also share a hash code.
        assertEquals(((WikiAdapter) list.getAdapter()).getWikiInfo(1).hashCode(), sameGame.hashCode());
        WikiInfo noType = new WikiInfo();
        noType.setGameName("star_raiders.zip");
        // A game with the same name but no type is a different game.
        assertFalse(FavouriteGameManager.getInstance(activity).contains(noType));
        assertFalse(sameGame.equals("star_raiders.zip"));

        // A second tap removes the like and restores the plain icon.
        row(1).findViewById(R.id.item_like).performClick();
        assertEquals(R.drawable.like, icon(row(1), R.id.item_like));
    }

    @Test
    public void playDownloadsMissingRomWithProgress() throws Exception {
        startAppWithList();
        // The ROM is not on disk, so the tap starts a download and shows a ProgressDialog.
        row(0).findViewById(R.id.item_play).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The toast text carries the game name and comes only after the download and rename
        // succeed.
        waitFor(() -> "street_brawler.zip download success!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The stub file is sent with its length, so progress reaches 100.
        assertEquals(100, dialog.getProgress());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/roms/street_brawler.zip").toPath()),
                Files.readAllBytes(Utils.getRomFile(activity, "street_brawler.zip").toPath()));
        // joystick2 marks a ROM that is now on disk.
        assertEquals(R.drawable.joystick2, icon(row(0), R.id.item_play));
    }

    @Test
    public void failedOrCancelledDownloadLeavesNoRom() throws Exception {
        // The first ROM answers 404 and the second sends half of its bytes, then waits.
        server.failing.add("/roms/pixel_racer.zip");
        server.held = "/roms/star_raiders.zip";
        startAppWithList();
        row(2).findViewById(R.id.item_play).performClick();
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A failed download closes the dialog and leaves no ROM file behind.
        waitFor(() -> !failed.isShowing());
        assertFalse(Utils.checkRomExist(activity, "pixel_racer.zip"));

        row(1).findViewById(R.id.item_play).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Half of the bytes have arrived with the full length announced, so progress stops at 50.
        waitFor(() -> dialog.getProgress() == 50);
        // While running, the download lives in the downloads folder, not in the ROM folder.
        File part = new File(activity.getExternalFilesDir(null), "DS_BLACK/downloads/star_raiders.zip");
        assertTrue(part.exists());
        // The dialog's negative button cancels the download; the blocked read then fails and the
        // partial file is deleted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing() && !part.exists());
        assertFalse(Utils.checkRomExist(activity, "star_raiders.zip"));
    }

    @Test
    public void playRomOnDiskOpensEmulatorAfterInterstitial() throws Exception {
        startAppWithList();
        File rom = Utils.getRomFile(activity, "pixel_racer.zip");
        rom.getParentFile().mkdirs();
        // Any file at the ROM path counts as present, so three bytes are enough.
        Files.write(rom.toPath(), new byte[]{1, 2, 3});
        row(2).findViewById(R.id.item_play).performClick();
        // The next started activity must be the emulator, with the ROM's path and type as extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(rom.getPath(), intent.getStringExtra(EmulatorActivity.EXTRA_ROM));
        // The game type comes from the served list entry.
        assertEquals("racing", intent.getStringExtra(EmulatorActivity.EXTRA_GAME_TYPE));
    }
}
