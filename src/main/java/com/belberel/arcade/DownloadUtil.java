/*
 * Runs asynchronous HTTP GETs on one shared OkHttpClient and reports through OnDownloadListener.
 * getJsonList reads a whole body as text, while download streams a file to disk, reports progress
 * and renames the finished file into the ROM folder. OkHttp's dispatcher runs every callback on a
 * background thread, so callers must post to the main thread themselves, as Utils does with a
 * Handler. get() hands out one lazily made instance, so mDownloadCall is shared by all callers and
 * cancelDownload stops only the most recently started download.
 */
package com.belberel.arcade;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP GETs off the main thread. The listener is called on a background thread.
 */
public class DownloadUtil {

    /**
     * Created on first use by get() and never replaced.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * The call of the last download() only; an earlier download that is still running can no
     * longer be cancelled.
     */
    private Call mDownloadCall;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Reports the body through onDownloadSuccess on a 2xx answer, else onDownloadFailed.
     */
    public void getJsonList(String url, final OnDownloadListener listener) {
        // enqueue returns at once; one of the two callbacks below runs later on an OkHttp thread.
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                // try-with-resources closes the body on every path, including a non-2xx answer
                // whose body is never read, so the connection is released.
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful()) {
                        // string() reads the entire body into memory, which suits small lists but
                        // not large files.
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    // reported as a failure below
                }
                // body stays null both for a non-2xx status and for an IOException while reading,
                // so each listener hears exactly one of the two outcomes.
                if (body == null) {
                    listener.onDownloadFailed();
                } else {
                    listener.onDownloadSuccess(body);
                }
            }
        });
    }

    /**
     * Streams url into downloadDir/gameName under the app's storage, reporting the percent done,
     * then moves the file to romDir/gameName and reports its path. On an error, or after
     * cancelDownload, it reports onDownloadFailed and leaves no file behind.
     */
    public void download(Context context, String url, String downloadDir, String romDir, String gameName,
                         final OnDownloadListener listener) {
        File storage = context.getExternalFilesDir(null);
        // The folder strings are concatenated onto the storage path, so they must begin with a
        // separator, e.g. "/DS_BLACK/ROMS" as in Utils gives <files dir>/DS_BLACK/ROMS/gameName.
        final File part = new File(storage + downloadDir, gameName);
        final File rom = new File(storage + romDir, gameName);
        // Overwrites any earlier call, so starting a second download makes the first
        // uncancellable.
        mDownloadCall = okHttpClient.newCall(new Request.Builder().url(url).build());
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Thrown to reach the shared catch below, which deletes the partial file
                        // and reports failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Both parents are created so that the write and the later rename have a
                    // folder to use.
                    part.getParentFile().mkdirs();
                    rom.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all.
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // long arithmetic avoids overflow on large files; e.g. done 4096
                                // of total 8192 gives 4096*100/8192 = 50.
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                    // A cancel that lands after the last read has no read left to fail on, so it
                    // is checked here; renameTo returning false is also treated as a failure.
                    if (call.isCanceled() || !part.renameTo(rom)) {
                        throw new IOException("download stopped");
                    }
                } catch (IOException e) {
                    // Removes the partial file, so a failed or cancelled download never leaves a
                    // file behind.
                    part.delete();
                    listener.onDownloadFailed();
                    return;
                }
                // Reached only after the body is closed and the rename succeeded, so the path
                // points at a complete file.
                listener.onDownloadSuccess(rom.getPath());
            }
        });
    }

    /**
     * Does nothing before any download has started; after a cancel, OkHttp ends the call through
     * onFailure or a failing read, both of which report onDownloadFailed.
     */
    public void cancelDownload() {
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String result);

        /**
         * A percentage from 0 to 100, and only when the length is known.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
