/*
 * Shows a list of other games fetched as JSON and, when a game row is tapped, opens that game's
 * link in the store app. onCreate wires the list to MoreGames2Adapter and calls checkNetwork,
 * which asks Utils whether the check URL answers. If it does, and mCheckGameListFlag is still set,
 * DownloadUtil fetches the games URL and mListDownloadListener passes the JSON to the adapter.
 * Spinner and retry-image changes from these callbacks are posted to mHandler, so they run on the
 * main thread in the order posted. A non-empty list clears mCheckGameListFlag, so later retries
 * only recheck connectivity.
 */
package com.belberel.arcade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;

/**
 * Shows the downloaded game list with a progress spinner. When the connectivity check or the list
 * download fails, the image view is shown and acts as a retry button.
 */
public class MoreGames2Activity extends AppCompatActivity {
    private final String TAG = MoreGames2Activity.class.getSimpleName();

    private ListView mListView;
    private ProgressBar mLoadRomListProgress;
    private MoreGames2Adapter mGameAdapter;

    /**
     * Created with the activity on the main thread, so the no-argument constructor binds it to the
     * main looper. Posted Runnables run there one after another, in post order.
     */
    private Handler mHandler = new Handler();
    private ImageView moreGame;
    /**
     * Starts true and is cleared only when a download yields at least one row. While it is true,
     * each successful connectivity check also downloads the list.
     */
    private boolean mCheckGameListFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_games2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mListView = findViewById(R.id.more_games_list);
        mGameAdapter = new MoreGames2Adapter(this);
        mListView.setAdapter(mGameAdapter);
        // getItem may yield a game or an ad View, so the instanceof check lets only game rows
        // launch a store page. getGame then reads the game at the same position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = mGameAdapter.getItem(position);
                if (obj instanceof MoreGamesInfo) {
                    MoreGamesInfo info = mGameAdapter.getGame(position);
                    if (info != null) {
                        // open the game page in the Play Store
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(info.getGameUrl());
                        intent.setData(contentUrl);
                        // Limiting the intent to this package sends the link straight to the store
                        // app instead of offering a chooser. If nothing there can view it,
                        // startActivity throws ActivityNotFoundException.
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    }
                }
            }
        });

        mLoadRomListProgress = findViewById(R.id.loading_romlist);
        // Replaces the default indeterminate drawable with the SpinKit circle animation.
        Circle circle = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(circle);
        moreGame = findViewById(R.id.image_more_game);
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is visible only after a failed check or list download, so a tap shows
                // the message, hides the image until the check answers, and runs the check again.
                Toast.makeText(MoreGames2Activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                moreGame.setVisibility(View.GONE);
                checkNetwork();
            }
        });
        // This is the first check on launch; a click on the retry image repeats the same call.
        checkNetwork();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the result from DownloadUtil. Both outcomes post the spinner hide first and the
     * view update second, so the spinner is gone before the list or the retry image appears.
     */
    private DownloadUtil.OnDownloadListener mListDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(final String json) {
            setLoadGameListVisible(false);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGameAdapter.setGames(json);
                    // The count is 0 only when no game parsed, for example after an empty string
                    // or an empty JSON array. In that case the retry image comes back so the user
                    // can ask again.
                    if (mGameAdapter.getCount() > 0) {
                        mCheckGameListFlag = false;
                    } else {
                        moreGame.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onDownloading(int progress) {
        }

        @Override
        public void onDownloadFailed() {
            // A failed download leaves mCheckGameListFlag set, so the next retry downloads again.
            setLoadGameListVisible(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    moreGame.setVisibility(View.VISIBLE);
                }
            });
        }

    };

    private void checkNetwork() {
        setLoadGameListVisible(true);
        // The reachability answer arrives as the Boolean argument of compareTo, which serves here
        // as a one-method callback.
        Utils.isNetWorkAvailableOfGet(this, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean isNetAvailable) {
                if (isNetAvailable) {
                    // Hidden before the download starts, so that a quick failure's retry image stays.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.GONE);
                        }
                    });
                    // load the game list only until it has been fetched once
                    if (mCheckGameListFlag) {
                        setLoadGameListVisible(true);
                        DownloadUtil.get().getJsonList(getResources().getString(R.string.games_url), mListDownloadListener);
                    }
                } else {
                    setLoadGameListVisible(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return 0;
            }
        });
    }

    /**
     * Posting instead of setting directly lets callers on any thread use this method, and keeps
     * the change ordered with the other view updates on mHandler.
     */
    private void setLoadGameListVisible(final boolean visible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mLoadRomListProgress.setVisibility(View.VISIBLE);
                } else {
                    mLoadRomListProgress.setVisibility(View.GONE);
                }
            }
        });
    }

}
