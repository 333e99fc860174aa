/*
 * Turns the downloaded JSON array into list rows. setGames appends one MoreGamesInfo per element.
 * getCount, getItem and getView map list positions onto games, reserving slot nativeAdIndex of
 * each nativeAdsInterval-sized block for an ad View when mAdViews holds one for that block. Each
 * game row shows a title and a Glide-loaded icon, and its holder is cached in the row's tag so
 * recycled rows skip the lookups.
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

public class MoreGames2Adapter extends BaseAdapter {
    private final String TAG = MoreGames2Adapter.class.getSimpleName();

    private List<MoreGamesInfo> mGameList;
    private Context mContext;

    /**
     * Slot within each block where an ad View goes; it is also the game count below which ads are
     * not counted.
     */
    private int nativeAdIndex = 2;
    private int nativeAdsInterval;
    private List<View> mAdViews;
    private LayoutInflater inflater;

    MoreGames2Adapter(Context context) {
        mContext = context;
        mGameList = new ArrayList<>();
        mAdViews = new ArrayList<>();
        // The resource must hold an integer. A non-number throws NumberFormatException here, and
        // zero would make the modulo in getItem and getView throw.
        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.game_list_ads_int));
    }

    @Override
    public int getCount() {
        if (mGameList.size() < nativeAdIndex) {
            return mGameList.size();
        }
        return mGameList.size() + mAdViews.size();
    }

    @Override
    public Object getItem(int position) {
        // Example with an interval of 5: position 7 gives remainder 2 and block 1, so it is an ad
        // slot. With one or no ad views, the game at position 7 is returned instead.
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
        int adIdx = position / nativeAdsInterval;
        int adIdx_mod = position % nativeAdsInterval;
        // find the views.
        if (adIdx_mod == nativeAdIndex && mAdViews.size() > adIdx)
            return mAdViews.get(adIdx);

        // Subtracts the ads in earlier blocks, capped at the ad count, then one more when any ad
        // exists and this block's ad slot is at or before the current slot. With interval 5 and
        // two ads, position 8 gives 8 - 1 = 7, then 6, since the ads sit at 2 and 7.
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
            view = inflater.inflate(R.layout.more_game2_item_layout, null, true);
            vh.game_name = view.findViewById(R.id.game_name);
            vh.game_icon = view.findViewById(R.id.game_icon);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A recycled view with no tag, such as an ad View handed back, is replaced by a freshly
        // inflated row built with the inflater kept from earlier.
        if (vh == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.more_game2_item_layout, null, true);
            vh.game_name = view.findViewById(R.id.game_name);
            vh.game_icon = view.findViewById(R.id.game_icon);
            view.setTag(vh);
        }

        MoreGamesInfo game = mGameList.get(gameIdx);
        String title = game.getTitle();
        String icon_url = game.getIconUrl();
        vh.game_name.setText(title);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.game_item)
                .placeholder(R.drawable.game_item);
        Glide.with(mContext).load(icon_url).apply(options).into(vh.game_icon);

        return view;
    }

    private class ViewHolder {
        private TextView game_name;
        private ImageView game_icon;
    }

    void setGames(final String json) {
        // An empty response still notifies the list so it redraws, but adds nothing.
        if (json.equals("")) {
            notifyDataSetChanged();
            return;
        }

        JsonArray ja;
        try {
            ja = new JsonParser().parse(json).getAsJsonArray();
            Gson gson = new Gson();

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
     * One ad per full block of games, but at least one: 12 games with an interval of 5 give 2, and
     * 3 games give 1.
     */
    int getMaxAdsNum() {
        int adNum = mGameList.size() / nativeAdsInterval;
        return adNum == 0 ? 1 : adNum;
    }

    /**
     * Null is ignored. Otherwise the inflater is created if missing and the list is told to
     * redraw.
     */
    void addNativeAd(Object view) {
        if (view == null)
            return;
        if (inflater == null)
            inflater = LayoutInflater.from(mContext);

        notifyDataSetChanged();
    }
}
