/*
 * Shows the downloadable game list, loads it from a JSON URL, and puts an ad in front of each play
 * or download. onCreateView builds the adapter, download dialog and ad controller and runs
 * checkNetwork, which also runs on each resume; while mCheckRomListFlag is true and no fetch is
 * running, a reachable network starts a list fetch whose rows go to the adapter. Search text
 * filters the adapter and the like button toggles a favourite. A play tap records the game, sets
 * mStartGameFlag and shows an interstitial if the game is present or a rewarded video if not; the
 * ad listener then starts the game or downloads it with a progress dialog.
 */
package com.belberel.arcade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.Circle;
import com.ironsource.mediationsdk.IronSource;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.belberel.arcade.fighter1000in1.IronSrcAdsController;
import com.belberel.arcade.fighter1000in1.MyAdsListener;

public class WikiFragment extends Fragment {

    private static final String TAG = "WikiFragment";

    // Handler for this fragment
    private Handler mHandler = new Handler();
    private ListView mListView;
    private ImageView moreGame ;
    private LinearLayout mLinearLayout ;
    private WikiAdapter mWikiAdapter;
    private MaterialSearchBar searchBar;
    private GameInfo mCurGame;
    private Context mContext;
    /**
     * True until a list fetch yields rows; while true, each checkNetwork that finds the network up
     * starts a fetch.
     */
    private boolean mCheckRomListFlag = true;
    private boolean mShowAdFlag = false;
    /**
     * Set by a play tap and cleared by the first matching ad callback, so each tap leads to at
     * most one game start or download.
     */
    private boolean mStartGameFlag = false;
    private ImageView refreshRomList;
    private ProgressBar mLoadRomListProgress;
    /**
     * Stops checkNetwork from starting a second list fetch while one runs; both list callbacks
     * clear it.
     */
    private boolean jsonListDownloading = false;
    private ProgressDialog progressDialog;
    /**
     * URL and name of a missing game, kept from the play tap until the rewarded video ends.
     */
    private String gameUrl;
    private String gameInfoName;
    private IronSrcAdsController ironSrcAdsController ;

    public static WikiFragment newInstance() {
        return new WikiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Called immediately after {@link #onCreate(Bundle)} has
     * returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to return their own view hierarchy but still allow the
     * superclass to restore the saved state in to the returned view
     *
     * @param inflater           {@link LayoutInflater} object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI will be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here
     * @return Returns the view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wiki, container, false);
        mLinearLayout = view.findViewById(R.id.wiki_linear_layout);
        refreshRomList = view.findViewById(R.id.refresh);
        // Get the wiki list from ListView and set the adapter for it
        mListView = view.findViewById(R.id.wiki_list);
        // mContext comes from onAttach, which runs before onCreateView.
        mWikiAdapter = new WikiAdapter(mContext, onPlayClickListener, onLikeClickListener);

        mListView.setAdapter(mWikiAdapter);

        // Back and outside taps do not dismiss it, so Cancel is the way out; it asks DownloadUtil
        // to stop the current download.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Downloading");
        progressDialog.setMax(100);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil.get().cancelDownload();
            }
        });


        // Manual retry shown after a failed or empty fetch; it fetches directly, without the
        // network check.
        refreshRomList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadRomListVisible(true);
                refreshRomList.setVisibility(View.GONE);
                jsonListDownloading = true;

                DownloadUtil.get().getJsonList(getResources().getString(R.string.roms_url), mRomListDownloadListener);
            }
        });

        mLoadRomListProgress = view.findViewById(R.id.loading_romlist);
        Circle circle = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(circle);

        ironSrcAdsController = new IronSrcAdsController(getActivity());
        // Each ad show registers its listener again through setListener.
        ironSrcAdsController.init(getString(R.string.ironsource_app_key));

         moreGame =  view.findViewById(R.id.image_more_game);
        // Visible only when the network check fails; a tap repeats the check, which hides the
        // image once the network answers.
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"No Internet Connection", Toast.LENGTH_SHORT).show();
                checkNetwork();
            }
        });

        // Clears rows left from an earlier view before checkNetwork may load them again.
        mWikiAdapter.resetList();
        checkNetwork();
        mCurGame = new GameInfo();

        searchBar = view.findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {

            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // Both confirm and every text change filter the adapter; clearing the text matches
                // every title and restores the full list.
                mWikiAdapter.searchRom(text.toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }

            @Override
            public void onButtonClicked(int buttonCode) {

            }
        });
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mWikiAdapter.searchRom(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }
    private View.OnClickListener onLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the shown-list index set in getView, so it matches the current filter.
            int position = (int) view.getTag();

            WikiInfo wikiInfo = mWikiAdapter.getWikiInfo(position);
            if (FavouriteGameManager.getInstance(mContext).contains(wikiInfo)) {
                FavouriteGameManager.getInstance(mContext).removeFavourite(wikiInfo);
            } else {
                FavouriteGameManager.getInstance(mContext).addFavourite(wikiInfo);
            }
            // Redraws so the heart icon follows the new favourite state.
            mWikiAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener onPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // Cleared first so an earlier game is not started by this tap's ad.
            mCurGame.type ="";
            mCurGame.name = "";
            int position = (int) view.getTag();

            WikiInfo wikiInfo = mWikiAdapter.getWikiInfo(position);
            String game_name= wikiInfo.getGameName();
            // A missing game plays a rewarded video and downloads when it ends; a present game
            // plays an interstitial and starts when it closes. Each branch stores the fields its
            // listener callback reads.
            if (!Utils.checkRomExist(mContext, game_name)) {
                gameUrl = wikiInfo.getGameUrl();
                 gameInfoName = wikiInfo.getGameName();
                mStartGameFlag = true;
                showVideoAd(true);
            } else {
                mCurGame.type = wikiInfo.getGameType();
                mCurGame.name = wikiInfo.getGameName();
                mStartGameFlag = true;
                showInterstitialAd(true);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, so a list that has not loaded yet is fetched again; IronSource
        // receives the matching lifecycle calls.
        checkNetwork();
        IronSource.onResume(getActivity());


    }

    @Override
    public void onPause() {
        super.onPause();

        IronSource.onPause(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Shared by the first fetch and the refresh button.
     */
    private DownloadUtil.OnDownloadListener mRomListDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(String jsonList) {
            setLoadRomListVisible(false);
            setRefreshButtonVisible(false);
            jsonListDownloading = false;
            // Rows are added through the handler so adapter changes run on its thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A result that adds no rows shows the refresh button and leaves
                    // mCheckRomListFlag true, so the next checkNetwork fetches again.
                    mWikiAdapter.addRoms(jsonList);
                    if (mWikiAdapter.getCount() > 0) {
                        mCheckRomListFlag = false;
                    } else {
                        refreshRomList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onDownloading(int progress) {

        }

        @Override
        public void onDownloadFailed() {
            // A failed fetch leaves mCheckRomListFlag true and shows the refresh button.
            setLoadRomListVisible(false);
            setRefreshButtonVisible(true);
            jsonListDownloading = false;
        }
    };
    void downloadRom(final String url, final String game_name) {
        // Saves into the given directories under game_name; progress, success and failure drive
        // the dialog opened in onAdEnded.
        DownloadUtil.get().download(mContext, url, "/DS_BLACK/downloads", "/DS_BLACK/ROMS", game_name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String unused) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(mContext, game_name+" download success!", Toast.LENGTH_LONG);
                        Utils.showMyToast(toast, 1000);
                        // Redraws so the row's joystick icon reflects the downloaded file.
                        mWikiAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    private void checkNetwork() {
        // The Comparable acts as a callback taking the check's result; it returns 0 in every case.
        Utils.isNetWorkAvailableOfGet(mContext, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean isNetAvailable) {
                if (isNetAvailable) {
                    if (mCheckRomListFlag) {
                        setLoadRomListVisible(true);
                        // The spinner shows even when a fetch is already running, but only one
                        // fetch starts.
                        if (!jsonListDownloading) {
                            jsonListDownloading = true;
                            DownloadUtil.get().getJsonList(getResources().getString(R.string.roms_url), mRomListDownloadListener);
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.GONE);
                            mLinearLayout.requestLayout();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.VISIBLE);
                            mLinearLayout.requestLayout();
                        }
                    });
                }
                return 0;
            }
        });
    }

    /**
     * Visibility changes are posted to mHandler so download callbacks can call these.
     */
    private void setLoadRomListVisible(final boolean isVisible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    mLoadRomListProgress.setVisibility(View.VISIBLE);
                } else {
                    mLoadRomListProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    private void setRefreshButtonVisible(final boolean isVisible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    refreshRomList.setVisibility(View.VISIBLE);
                } else {
                    refreshRomList.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Type and name of an installed game, read by onAdClosed to start it.
     */
    private class GameInfo {
        String type;
        String name;
    }

    /**
     * Replaces the controller's listener; called before each ad show so that show's callbacks
     * reach this fragment.
     */
    public void setListener(){

        ironSrcAdsController.setListener(new MyAdsListener() {
            @Override
            public void onAdClosed() {
                // Acts only after a play tap; clearing the flag makes a repeated callback do
                // nothing.
                if (mStartGameFlag) {

                    System.out.println("user1  2");
                    Utils.startGame(mContext, mCurGame.type, mCurGame.name);
                    mStartGameFlag = false;
                    mShowAdFlag = true;
                }

            }

            @Override
            public void onAdEnded() {
                System.out.println("user2 video");
                if (mStartGameFlag) {


                    // Resets the dialog to zero before the download reports progress.
                    progressDialog.show();
                    progressDialog.setProgress(0);
                    downloadRom(gameUrl, gameInfoName);
                    mStartGameFlag = false;
                    mShowAdFlag = true;
                }
            }
        });
    }
    /**
     * Interstitial path: onAdClosed starts the game stored in mCurGame.
     */
    private void showInterstitialAd(boolean autoStartGame) {
        setListener();
        ironSrcAdsController.showInterstitial();
        mShowAdFlag = false;


    }



    /**
     * Rewarded video path: onAdEnded downloads the game stored in gameUrl and gameInfoName.
     */
    private void showVideoAd(boolean autoStartGame) {
        setListener();
        ironSrcAdsController.showRewardedVideo();
        mShowAdFlag = false;

    }
}
