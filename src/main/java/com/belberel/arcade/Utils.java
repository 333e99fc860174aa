/*
 * Static helpers for a network check, ROM file paths, launching the emulator and a toast with a
 * custom duration. The network check reuses DownloadUtil's text GET and moves its answer to the
 * main thread. ROM paths are all built through getRomFile, so checks, launches and downloads agree
 * on one folder.
 */
package com.belberel.arcade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belberel.arcade.emulator.EmulatorActivity;

import java.io.File;

public class Utils {

    /**
     * The ROM folder under the app's own storage, the one that WikiFragment has DownloadUtil fill.
     */
    private static final String ROM_DIR = "/DS_BLACK/ROMS";

    /**
     * GETs url off the main thread. The callback gets compareTo(true) on a 2xx answer and
     * compareTo(false) on any error or other status, on the main thread, so that the callers'
     * checks of their loading flags never run at once.
     */
    public static void isNetWorkAvailableOfGet(Context context, String url, final Comparable<Boolean> callback) {
        // Built on the caller's main looper because DownloadUtil's listener runs on an OkHttp
        // thread.
        final Handler mainHandler = new Handler(context.getMainLooper());
        DownloadUtil.get().getJsonList(url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String body) {
                // The body is ignored; only whether a 2xx answer arrived matters.
                report(true);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                report(false);
            }

            private void report(final boolean isAvailable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // compareTo is used purely as a one-argument callback, and its return
                        // value is discarded.
                        callback.compareTo(isAvailable);
                    }
                });
            }
        });
    }

    static File getRomFile(Context context, String gameName) {
        // ROM_DIR is concatenated onto the storage path, e.g. <files
        // dir>/DS_BLACK/ROMS/street_brawler.zip.
        return new File(context.getExternalFilesDir(null) + ROM_DIR, gameName);
    }

    public static boolean checkRomExist(Context context, String gameName) {
        return getRomFile(context, gameName).exists();
    }

    /**
     * Opens the emulator with the game's ROM file and its type.
     */
    public static void startGame(Context context, String gameType, String gameName) {
        Intent intent = new Intent(context, EmulatorActivity.class);
        // The absolute path is passed as a string extra, which EmulatorActivity reads under
        // EXTRA_ROM.
        intent.putExtra(EmulatorActivity.EXTRA_ROM, getRomFile(context, gameName).getPath());
        intent.putExtra(EmulatorActivity.EXTRA_GAME_TYPE, gameType);
        context.startActivity(intent);
    }

    /**
     * Shows the toast and cancels it after ms milliseconds. Call it on the main thread.
     */
    public static void showMyToast(final Toast toast, int ms) {
        toast.show();
        // The delay counts from the show call, so the toast is cancelled ms milliseconds later
        // whatever length it was built with.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, ms);
    }
}
