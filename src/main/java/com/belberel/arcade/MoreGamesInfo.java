/*
 * Holds one entry of the downloaded game list. Gson fills the four private fields by name from
 * each JSON object, and the adapters and activities read them through the getters.
 */
package com.belberel.arcade;

public class MoreGamesInfo {

    private String title;
    private String sub_text;
    private String icon_url;
    private String game_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getSubText() {
        return sub_text;
    }

    public void setSubText(String s) {
        sub_text = s;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String s) {
        icon_url = s;
    }

    public String getGameUrl() {
        return game_url;
    }

    public void setGameUrl(String s) {
        game_url = s;
    }
}
