/*
 * Mutable holder for one share's title, description, link, image path and icon. It serves the
 * WXShareContent getters and also carries the share type and scene codes. The two codes can be set
 * separately or together through setShareTypeAndScene.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;

import com.ixvotec.sharebase.WXShareContent;

/**
 * 一次分享的内容。shareType 是 ShareCommons.TYPE_*，scene 是 ShareCommons.SCENE_*。
 */
public class ShareContent implements WXShareContent {
    private String mTitle;
    private String mDesc;
    private String mTargetUrl;
    private String mImageUrl;
    private String mImgPath;
    private Bitmap mBtIcon;
    private int mShareType;
    private int mScene;

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Override
    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String imgPath) {
        mImgPath = imgPath;
    }

    @Override
    public Bitmap getBtIcon() {
        return mBtIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        mBtIcon = btIcon;
    }

    public int getShareType() {
        return mShareType;
    }

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    /**
     * Sets both codes in one call, e.g. a ShareCommons TYPE_ value with a matching SCENE_ value.
     */
    public void setShareTypeAndScene(int shareType, int scene) {
        mShareType = shareType;
        mScene = scene;
    }
}
