/*
 * Lists other games from a downloaded JSON feed; each row has an install button that opens the
 * game's link in the store app. onCreate builds MoreGamesAdapter with onInstallClickListener.
 * checkNetwork then asks Utils whether the check URL is reachable and, while mCheckGameListFlag is
 * still true, has DownloadUtil fetch the games URL into mListDownloadListener. That listener
 * either fills the adapter or reveals the retry image, whose click runs checkNetwork again.
 * Visibility changes from these callbacks go through mHandler, so they happen on the main thread
 * in post order.
 */
package com.belberel.arcade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;

public class MoreGamesActivity extends AppCompatActivity {

    private ListView mListView;
    private ProgressBar mLoadRomListProgress;
    private MoreGamesAdapter mGameAdapter;

    private Handler mHandler = new Handler();
    private ImageView moreGame;
    /**
     * Turns false once a download yields rows. After that, successful checks no longer fetch the
     * list.
     */
    private boolean mCheckGameListFlag = true;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_games);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Kept so the anonymous click listener can hand the activity to Toast; checkNetwork also
        // passes it to Utils.
        mContext = this;
        mListView = findViewById(R.id.more_games_list);
        // The adapter attaches this listener to every row's install button and tags each button
        // with its row's game index.
        mGameAdapter = new MoreGamesAdapter(this, onInstallClickListener);
        mListView.setAdapter(mGameAdapter);

        mLoadRomListProgress = findViewById(R.id.loading_romlist);
        Circle circle = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(circle);
        moreGame = findViewById(R.id.image_more_game);
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image shows only after a failed check or list download, so a tap reports the
                // message, hides the image until the check answers, and retries.
                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                moreGame.setVisibility(View.GONE);
                checkNetwork();
            }
        });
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
     * Launches the store page of the game at the index the adapter stored on the tapped button.
     * Limiting the intent to the store package avoids a chooser, and startActivity throws
     * ActivityNotFoundException if nothing there can view the link.
     */
    private View.OnClickListener onInstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the tag holds the game index set by the adapter
            Integer i = (Integer) v.getTag();
            MoreGamesInfo info = mGameAdapter.getGame(i);
            if (info != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(info.getGameUrl());
                intent.setData(contentUrl);
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        }
    };

    /**
     * DownloadUtil calls back here with the list JSON or a failure; progress updates are ignored.
     */
    private DownloadUtil.OnDownloadListener mListDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(final String json) {
            setLoadGameListVisible(false);

            // This is posted after the spinner hide, so the two apply in that order. setGames and
            // getCount run together on the main thread, so the count already includes the new
            // rows.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGameAdapter.setGames(json);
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
            // A failure keeps mCheckGameListFlag true, so the next tap on the retry image
            // downloads again.
            setLoadGameListVisible(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    moreGame.setVisibility(View.VISIBLE);
                }
            });
        }

    };

    /**
     * Shows the spinner, then waits for the reachability answer. A positive answer hides the retry
     * image and, if no list has loaded yet, starts the download. A negative answer hides the
     * spinner and shows the retry image.
     */
    private void checkNetwork() {
        setLoadGameListVisible(true);
        // The answer comes back as the Boolean argument of compareTo.
        Utils.isNetWorkAvailableOfGet(mContext, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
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
     * Posting keeps this usable from callback threads and ordered with the other view changes on
     * mHandler.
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
