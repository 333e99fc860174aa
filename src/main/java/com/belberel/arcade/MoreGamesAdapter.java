/*
 * Adapts the parsed game list for the more-games screen. setGames turns a JSON array into
 * MoreGamesInfo entries. getCount, getItem and getView translate list positions, leaving slot
 * nativeAdIndex of each nativeAdsInterval block to an ad View whenever one exists for that block.
 * Each game row shows a title, sub-text, a Glide-loaded icon and an install button. The button
 * carries the game index as its tag and reports taps to the listener supplied by the activity.
 */
package com.belberel.arcade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MoreGamesAdapter extends BaseAdapter {
    private final String TAG = MoreGamesAdapter.class.getSimpleName();

    private List<MoreGamesInfo> mGameList;
    private Context mContext;
    /**
     * Supplied by the activity, which reads the Integer tag this adapter puts on each install
     * button.
     */
    private View.OnClickListener mOnInstallClickListener;

    private int nativeAdIndex = 2;
    private int nativeAdsInterval;
    private List<View> mAdViews;
    private LayoutInflater inflater;

    MoreGamesAdapter(Context context, View.OnClickListener onInstallClick) {
        mContext = context;
        mOnInstallClickListener = onInstallClick;
        mGameList = new ArrayList<>();
        mAdViews = new ArrayList<>();
        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.game_list_ads_int));
    }

    @Override
    public int getCount() {
        // With fewer games than nativeAdIndex, ad rows are left out of the count: 1 game gives a
        // count of 1 whatever the ads.
        if (mGameList.size() < nativeAdIndex) {
            return mGameList.size();
        }
        return mGameList.size() + mAdViews.size();
    }

    @Override
    public Object getItem(int position) {
        if (position % nativeAdsInterval == nativeAdIndex) {
            if (position / nativeAdsInterval >= mAdViews.size()) {
                return mGameList.get(position);
            }
            return mAdViews.get(position / nativeAdsInterval);
        }

        return mGameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*****************************************
     * If it needs more views than ad natives,
     * we shall fill the rest views with more games item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Block number and slot within it: with an interval of 4, position 6 is block 1, slot 2,
        // which is the ad slot.
        int adIdx = position / nativeAdsInterval;
        int adIdx_mod = position % nativeAdsInterval;
        // find the views.
        if (adIdx_mod == nativeAdIndex && mAdViews.size() > adIdx)
            return mAdViews.get(adIdx);

        // The game index is the position minus the ads already passed. With interval 4 and one ad
        // at position 2, position 5 is in block 1, so 5 - 1 = 4. Slot 1 lies before the ad slot,
        // so there is no further step, leaving game 4.
        int gameIdx = position - (adIdx > mAdViews.size() ? mAdViews.size() : adIdx);
        if (adIdx_mod >= nativeAdIndex && mAdViews.size() > 0) {
            gameIdx--;
        }

        if (mGameList.size() == 0)
            return mAdViews.get(0);

        ViewHolder vh = null;
        View view = convertView;
        if (view == null) {
            vh = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.more_game_item_layout, null, true);
            vh.text_title = view.findViewById(R.id.title);
            vh.item_install = view.findViewById(R.id.item_install);
            vh.item_icon = view.findViewById(R.id.item_icon);
            vh.sub_text = view.findViewById(R.id.sub_text);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Covers a recycled view with no tag, such as an ad View. A new row is inflated with the
        // inflater saved earlier.
        if (vh == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.more_game_item_layout, null, true);
            vh.text_title = view.findViewById(R.id.title);
            vh.item_install = view.findViewById(R.id.item_install);
            vh.item_icon = view.findViewById(R.id.item_icon);
            vh.sub_text = view.findViewById(R.id.sub_text);
            view.setTag(vh);
        }

        MoreGamesInfo game = mGameList.get(gameIdx);
        String title = game.getTitle();
        String sub_text = game.getSubText();
        String icon_url = game.getIconUrl();
        // The tag is rebound on every call because a recycled row would otherwise keep the
        // previous game's index, which the click listener reads back.
        vh.item_install.setTag(gameIdx);
        vh.item_install.setImageResource(R.drawable.install);
        vh.text_title.setText(title);
        vh.sub_text.setText(sub_text);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_rom)
                .placeholder(R.drawable.default_rom);
        Glide.with(mContext).load(icon_url).apply(options).into(vh.item_icon);
        // One listener serves all rows; it tells games apart only by the tag set above.
        vh.item_install.setOnClickListener(mOnInstallClickListener);

        return view;
    }

    private class ViewHolder {
        private ImageView item_install;
        private TextView text_title;
        private TextView sub_text;
        private ImageView item_icon;
    }

    void setGames(final String json) {
        // An empty response returns without notifying the list, so the rows stay as they were.
        if (json.equals("")) {
            return;
        }

        JsonArray ja;
        try {
            ja = new JsonParser().parse(json).getAsJsonArray();
            Gson gson = new Gson();

            // Gson matches fields by name, so each object needs the keys title, sub_text, icon_url
            // and game_url. Entries are appended to the games already held.
            for (JsonElement je : ja) {
                MoreGamesInfo game = gson.fromJson(je, MoreGamesInfo.class);
                mGameList.add(game);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    MoreGamesInfo getGame(int pos) {
        return mGameList.get(pos);
    }


    /**
     * Counts full blocks of games, with a floor of one: 9 games with an interval of 4 give 2.
     */
    int getMaxAdsNum() {
        int adNum = mGameList.size() / nativeAdsInterval;
        return adNum == 0 ? 1 : adNum;
    }

    /**
     * Null is ignored. Otherwise the inflater is created if needed and the list is refreshed.
     */
    void addNativeAd(Object view) {
        if (view == null)
            return;
        if (inflater == null)
            inflater = LayoutInflater.from(mContext);

        notifyDataSetChanged();
    }
}
