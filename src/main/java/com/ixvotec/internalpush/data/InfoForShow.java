/*
 * Flat JSON view of an entry, handed to the game or UI. It is built from an Info by copying a
 * fixed key list plus the four local media paths, or rebuilt from the JSON string the game passes
 * back. Getters read with opt defaults, so missing keys give 0 or empty strings, and a string that
 * is not JSON gives an empty view.
 */
package com.ixvotec.internalpush.data;

import com.ixvotec.internalpush.utils.FilterHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给游戏/界面展示的内推条目(json)，点击时游戏把它原样传回
 */
public class InfoForShow {
    /**
     * Only these keys leave the entry. Timing, limits and counters stay inside Info.
     */
    private static final String[] KEYS = {FilterHelper.KEY_PRO_ID, FilterHelper.KEY_PRO_NAME, FilterHelper.KEY_PKG_NAME,
            FilterHelper.KEY_TITLE, FilterHelper.KEY_SUBTITLE, FilterHelper.KEY_DOWNLOADS, FilterHelper.KEY_JUMP_URL,
            FilterHelper.KEY_JUMP_TYPE, FilterHelper.KEY_PRIORITY, FilterHelper.KEY_BUTTON_TXT, FilterHelper.KEY_ICON_URL,
            FilterHelper.KEY_SHOW_CARD_RED_DOT};

    private JSONObject mJson = new JSONObject();

    public InfoForShow() {
    }

    InfoForShow(Info info) {
        try {
            for (String key : KEYS) {
                // putOpt skips null values, so keys missing from the entry are missing here too,
                // rather than being set to null.
                mJson.putOpt(key, info.getJson().opt(key));
            }
            // A path is an empty string when the entry has no URL for that media. Only the slot's
            // required media were checked as downloaded before this view is built.
            mJson.put(FilterHelper.KEY_BG_IMAGE_PATH, info.getLocalPathBgImg());
            mJson.put(FilterHelper.KEY_BTN_IMAGE_PATH, info.getLocalPathButtonImg());
            mJson.put(FilterHelper.KEY_ICON_IMAGE_PATH, info.getLocalPathIconImg());
            mJson.put(FilterHelper.KEY_VIDEO_PATH, info.getLocalPathVideo());
        } catch (JSONException e) {
        }
    }

    /**
     * 不是json时各项为空
     */
    public void fromJson(String json) {
        try {
            // Replaces the whole object, so the empty default from the field initializer is
            // discarded.
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            mJson = new JSONObject();
        }
    }

    public String toJson() {
        return mJson.toString();
    }

    public int getProId() {
        return mJson.optInt(FilterHelper.KEY_PRO_ID);
    }

    public String getPkgName() {
        return mJson.optString(FilterHelper.KEY_PKG_NAME);
    }

    public int getPriority() {
        return mJson.optInt(FilterHelper.KEY_PRIORITY);
    }

    public String getTitle() {
        return mJson.optString(FilterHelper.KEY_TITLE);
    }

    public String getJumpUrl() {
        return mJson.optString(FilterHelper.KEY_JUMP_URL);
    }

    public int getJumpType() {
        return mJson.optInt(FilterHelper.KEY_JUMP_TYPE);
    }

    public String getButtonTxt() {
        return mJson.optString(FilterHelper.KEY_BUTTON_TXT);
    }

    public String getIconUrl() {
        return mJson.optString(FilterHelper.KEY_ICON_URL);
    }

    public String getBgImagePath() {
        return mJson.optString(FilterHelper.KEY_BG_IMAGE_PATH);
    }

    public String getVideoPath() {
        return mJson.optString(FilterHelper.KEY_VIDEO_PATH);
    }
}
