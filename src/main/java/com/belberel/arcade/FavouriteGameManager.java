/*
 * Keeps the set of liked games as a JSON array in SharedPreferences. Every query and change
 * reloads and parses the whole array, so nothing is cached in memory and other instances see
 * changes at once. add and remove read, edit and write the full list.
 */
package com.belberel.arcade;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The liked games, kept as JSON in the app's SharedPreferences so that they survive a restart.
 * Games are matched by WikiInfo.equals, that is by game_name and game_type.
 */
public class FavouriteGameManager {

    static final String PREFS_NAME = "favourite_games";
    private static final String KEY_FAVOURITES = "favourites";

    private static FavouriteGameManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private FavouriteGameManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application.
     */
    public static synchronized FavouriteGameManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is built whenever the application context differs from the one held, so a
        // stale context is never reused.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FavouriteGameManager(app);
        }
        return sInstance;
    }

    public boolean contains(WikiInfo info) {
        return load().contains(info);
    }

    public void addFavourite(WikiInfo info) {
        List<WikiInfo> favourites = load();
        // No duplicate check: adding the same game twice stores it twice, and one remove then
        // takes out only one copy.
        favourites.add(info);
        save(favourites);
    }

    public void removeFavourite(WikiInfo info) {
        List<WikiInfo> favourites = load();
        favourites.remove(info);
        save(favourites);
    }

    private List<WikiInfo> load() {
        // Defaults to an empty array, so a first run loads an empty list.
        String json = mPreferences.getString(KEY_FAVOURITES, "[]");
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and add and
        // remove on it would throw.
        return new ArrayList<>(Arrays.asList(mGson.fromJson(json, WikiInfo[].class)));
    }

    private void save(List<WikiInfo> favourites) {
        // commit writes synchronously, so the preferences file is on disk when this returns.
        mPreferences.edit().putString(KEY_FAVOURITES, mGson.toJson(favourites)).commit();
    }
}
