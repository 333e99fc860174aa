package com.belberel.arcade;

import java.util.Objects;

/**
 * WikiInfo class to store the object of wiki
 */
public class WikiInfo {
    /**
     * Gson fills these fields by name, so they must match the JSON keys: title, icon_url,
     * sub_text, game_url, game_name and game_type.
     */
    private String title ;
    private String icon_url ;
    private String sub_text;
    private String game_url;
    private String game_name;
    private String game_type;

    /**
     * Gets the name of this wiki object
     *
     * @return The name of this wiki object
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the name of this wiki object
     *
     * @param title The name of this wiki object to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the text of this wiki object
     *
     * @return The text of this wiki object
     */
    public String getSubText() {
        return sub_text;
    }

    /**
     * Sets the text of this wiki object
     *
     * @param subText The text of this wiki object to set
     */
    public void setSubText(String subText) {
        this.sub_text = subText;
    }

    /**
     * Gets the icon url of this wiki object
     *
     * @return The icon url of this wiki object
     */
    public String getIconUrl() {
        return icon_url;
    }

    /**
     * Sets the icon url of this wiki object
     *
     * @param url The icon url of this wiki object to set
     */
    public void setIconUrl(String url) {
        this.icon_url = url;
    }
    /**
     * Gets the game url of this wiki object
     *
     * @return The game url of this wiki object
     */
    public String getGameUrl() {
        return game_url;
    }

    /**
     * Sets the game url of this wiki object
     *
     * @param gameUrl The game url of this wiki object to set
     */
    public void setGameUrl(String gameUrl) {
        this.game_url = gameUrl;
    }
    /**
     * Gets the game name of this wiki object
     *
     * @return The game name of this wiki object
     */
    public String getGameName() {
        return game_name;
    }

    /**
     * Sets the game name of this wiki object
     *
     * @param gameName The game name of this wiki object to set
     */
    public void setGameName(String gameName) {
        this.game_name = gameName;
    }
    /**
     * Gets the game type of this wiki object
     *
     * @return The game type of this wiki object
     */
    public String getGameType() {
        return game_type;
    }

    /**
     * Sets the game type of this wiki object
     *
     * @param gameType The game type of this wiki object to set
     */
    public void setGameType(String gameType) {
        this.game_type = gameType;
    }

    /**
     * Get the information of this wiki is equals to input info or not
     *
     * @param otherInfo the wiki that want to compare with
     * @return the compare result
     */
    @Override
    public boolean equals(Object otherInfo) {
        // Two entries are equal when game_name and game_type match. Title and URLs are ignored.
        if (!(otherInfo instanceof WikiInfo)) {
            return false;
        }
        WikiInfo otherWikiInfo = (WikiInfo) otherInfo;
        if (Objects.equals(this.game_name, otherWikiInfo.game_name) &&
                Objects.equals(this.game_type, otherWikiInfo.game_type)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(game_name, game_type);
    }
}
