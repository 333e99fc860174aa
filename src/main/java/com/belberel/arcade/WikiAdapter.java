/*
 * Backs the game list with entries parsed from a JSON array and places ad views among the rows at
 * a fixed spacing. addRoms appends parsed WikiInfo objects to a master list and a shown list,
 * searchRom rebuilds the shown list from the master by title, and resetList empties both.
 * getCount, getItem and getView map each list position either to an ad view or to a shown-list
 * index. getView writes that index into the play and like button tags so click handlers can pass
 * it to getWikiInfo.
 */
package com.belberel.arcade;

import android.content.Context;
import android.util.Log;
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

/**
 * WikiAdapter class to use for handling implementation logic for {@link WikiFragment} list view
 */
public class WikiAdapter extends BaseAdapter {
    // Debug TAG for this class
    private final String TAG = "WikiAdapter";

    // Context for this class
    private Context mContext;
    // The on click listener for play button
    private View.OnClickListener mOnPlayClickListener;
    // The on click listener for like button
    private View.OnClickListener mOnLikeClickListener;

    // List of all wiki info comes from the json string
    private List<WikiInfo> mWikiList;
    /**
     * Every entry loaded so far; searchRom filters from it, while mWikiList holds the shown
     * subset, sharing the same objects.
     */
    private List<WikiInfo> mOrigWikiList;

    private List<View> mAdViews;

    /**
     * Rows per block of the list, read from a string resource and used as a divisor, so it must
     * parse to a positive integer.
     */
    private int nativeAdsInterval;
    /**
     * Offset inside each block where an ad goes: with an interval of 5, ad slots fall at positions
     * 2, 7, 12 and so on.
     */
    private int nativeAdIndex = 2;

    private LayoutInflater inflater;


    /**
     * Constructor for this class
     *
     * @param context Context for this application
     * @param ocPlay  The on click listener for play button
     * @param ocLike  The on click listener for like button
     */
    WikiAdapter(Context context, View.OnClickListener ocPlay, View.OnClickListener ocLike) {
        mContext = context;
        mOnPlayClickListener = ocPlay;
        mOnLikeClickListener = ocLike;
        mWikiList = new ArrayList<>();
        mOrigWikiList = new ArrayList<>();
        mAdViews = new ArrayList<>();
        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.rom_list_ads_int));
    }

    void resetList() {
        mWikiList.clear();
        mOrigWikiList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a second call without resetList shows entries twice. An
     * empty string returns without a redraw; a malformed array is caught, entries added before the
     * failure stay, and the list is redrawn either way.
     */
    void addRoms(String json) {
        if (json.equals("")) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonArray romArray = parser.parse(json).getAsJsonArray();
            Log.d(TAG, "add " + romArray.size() + " roms");
            Gson gson = new Gson();
            for (JsonElement romItem : romArray) {
                WikiInfo info = gson.fromJson(romItem, WikiInfo.class);
                mWikiList.add(info);
                mOrigWikiList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on titles from the master list; an empty name matches every
     * entry and restores the full list.
     */
    void searchRom(String name) {
        mWikiList.clear();
        for (WikiInfo item : mOrigWikiList) {
            String itemName = item.getTitle().toLowerCase();
            if (itemName.contains(name.toLowerCase())) {
                Log.d(TAG, "search " + name + " from " + itemName);
                mWikiList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView text_title;
        private ImageView item_play;
        private ImageView item_icon;
        private TextView sub_text;
        private ImageView item_like;
    }

    @Override
    public int getCount() {
        // Ads count only once there are more rows than nativeAdIndex, capped at rows/interval + 1.
        // With an interval of 5 and 12 rows, adsNum is 3: two ad views give 14 positions, four
        // give 15.
        int adsNum = mWikiList.size() / nativeAdsInterval + 1;
        if ( mWikiList.size() <= nativeAdIndex) {
            return  mWikiList.size();
        } else {
            if ( mAdViews.size() > adsNum) {
                return  mWikiList.size() + adsNum;
            } else {
                return  mWikiList.size() + mAdViews.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // An ad slot is one whose remainder is nativeAdIndex and whose block has an ad view;
        // anything else reads the shown list at the same position.
        if ( (position % nativeAdsInterval) == nativeAdIndex ) {
            int adIndx = position / nativeAdsInterval;
            if (adIndx >= mAdViews.size()) {
                return mWikiList.get(position);
            } else {
                return mAdViews.get(adIndx);
            }
        } else {
            return mWikiList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Block number and offset in the block; position 7 with an interval of 5 is block 1,
        // offset 2, the second ad view if one exists.
        int adsIndx = position / nativeAdsInterval;
        int modIndx = position % nativeAdsInterval;
        if ( (modIndx == nativeAdIndex) && ( mAdViews.size() > adsIndx)) {
            return mAdViews.get(adsIndx);
        }


        // Removes the ad slots before this position to get a row index. With interval 5 and two ad
        // views, position 3 gives 3 - 0 - 1 = 2, position 5 gives 5 - 1 = 4, and position 8 gives
        // 8 - 1 - 1 = 6.
        int listIndx;
        if (adsIndx > mAdViews.size()) {
            listIndx = position - mAdViews.size();
        } else {
            listIndx = position - adsIndx;
        }
        if (modIndx >= nativeAdIndex) {
            if (mAdViews.size()>0) {
                listIndx--;
            }
        }
        // With no rows loaded, the first ad view stands in for the row.
        if ( mWikiList.size() == 0) {
            return mAdViews.get(0);
        }
        Log.d(TAG, "ADTEST position:"+listIndx);
        // Re-use views
        if (convertView == null) {
            viewHolder = new ViewHolder();

            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.wiki_item_layout, null, true);

            viewHolder.text_title = convertView.findViewById(R.id.title);
            viewHolder.item_play = convertView.findViewById(R.id.item_play);
            viewHolder.item_icon = convertView.findViewById(R.id.item_icon);
            viewHolder.sub_text = convertView.findViewById(R.id.sub_text);
            viewHolder.item_like = convertView.findViewById(R.id.item_like);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled view without a holder: inflate a fresh one
        if (viewHolder == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.wiki_item_layout, null, true);

            viewHolder.text_title = convertView.findViewById(R.id.title);
            viewHolder.item_play = convertView.findViewById(R.id.item_play);
            viewHolder.item_icon = convertView.findViewById(R.id.item_icon);
            viewHolder.sub_text = convertView.findViewById(R.id.sub_text);
            viewHolder.item_like = convertView.findViewById(R.id.item_like);

            convertView.setTag(viewHolder);
        }

        // The joystick icon shows whether the game's file is already present, via
        // Utils.checkRomExist.
        final WikiInfo wikiInfo = mWikiList.get(listIndx);
        final String text_title = wikiInfo.getTitle();
        final String sub_text = wikiInfo.getSubText();
        String icon_url = wikiInfo.getIconUrl();
        String game_name = wikiInfo.getGameName();
        if (Utils.checkRomExist(mContext, game_name)) {
            Log.d(TAG, "rom downloaded");
            viewHolder.item_play.setImageResource(R.drawable.joystick2);
        } else {
            Log.d(TAG, "rom not download");
            viewHolder.item_play.setImageResource(R.drawable.joystick1);
        }

        viewHolder.text_title.setText(text_title);
        // Shown-list index, read back by the play click handler through getWikiInfo.
        viewHolder.item_play.setTag(listIndx);

        viewHolder.sub_text.setText(sub_text);

        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_rom)
                .placeholder(R.drawable.default_rom);
        Glide.with(mContext).load(icon_url).apply(requestOptions).into(viewHolder.item_icon);
        if (mOnPlayClickListener != null) {
            viewHolder.item_play.setOnClickListener(mOnPlayClickListener);
        }
        viewHolder.item_like.setTag(listIndx);
        // Heart state is set on every bind, so notifyDataSetChanged after a favourite change
        // updates it.
        if (FavouriteGameManager.getInstance(mContext).contains(wikiInfo)) {
            viewHolder.item_like.setImageResource(R.drawable.like_sel);
        } else {
            viewHolder.item_like.setImageResource(R.drawable.like);
        }
        if (mOnLikeClickListener != null) {
            viewHolder.item_like.setOnClickListener(mOnLikeClickListener);
        }
        return convertView;
    }

    /**
     * Takes a shown-list index as stored in the button tags, not a ListView position.
     */
    WikiInfo getWikiInfo(int position) {
        return mWikiList.get(position);
    }

    /**
     * One ad per full block, at least one: 12 rows at interval 5 give 2, 3 rows give 1.
     */
    int getMaxAdsNum() {
        int adNum = mWikiList.size() / nativeAdsInterval;
        if (adNum == 0) {
            return 1;
        }
        return adNum;
    }
    /**
     * Null is ignored; otherwise the inflater is made ready and the list redrawn.
     */
    void addNativeAd(Object ads) {
        if (ads == null) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        notifyDataSetChanged();
    }


}
