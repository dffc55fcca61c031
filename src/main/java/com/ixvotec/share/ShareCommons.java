/*
 * Holds the sharing module's shared constants and its process-wide mutable state. The constants
 * cover result, scene, content-type and share-type codes and link targets. The static fields are
 * set by other code before a share and read back by getUrl, getSceneTypeOfResultPage and
 * FBInfocClient. The host for the generated share links is read from cloud config once, when the
 * class is initialized, and fixed into two final URLs. getUrl combines the build flavor, the
 * scene, the share type and the current content type to choose a link, using a per-share UUID when
 * no stored H5 link exists.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.UUID;

public class ShareCommons {

    /**
     * Outcome codes for a share attempt: 0 is fail, 1 success and 2 cancel.
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://assets.example/beta/tmp/006.jpg";
    public static final String PREVIEW_IMAGE_URL_A = "http://assets.example/beta/tmp/001-1.png";
    public static final String PREVIEW_IMAGE_URL_RESULT_SHARE_DEFAULT = "http://assets.example/beta/tmp/003-1.jpg";
    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://assets.example/beta/tmp/005.jpg";
    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://assets.example/beta/tmp/005.png";
    public static final String LINK_URL = "https://fb.me/FB_APP_LINK_ID";

    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://download.example/download.html";
    public static final String RESULT_SHARE_CONTENT_PICTURE = "http://links.example/d";

    public static final String RESULT_SHARE_CONTENT_PICTURE_SY = "http://links.example/sy";
    public static final String RESULT_SHARE_CONTENT_PICTURE_MS = "http://links.example/ms";
    public static final String RESULT_SHARE_CONTENT_PICTURE_FB = "http://links.example/bb";
    public static final String RESULT_SHARE_CONTENT_PICTURE_TW = "http://links.example/tw";

    public static final String RESULT_MESSENGER_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_1";
    public static final String RESULT_TIMELINE_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_2";
    public static final String RESULT_TIMELINE_SHARE_A_CHANNEL = "https://goo.gl/SHORT_LINK_ID_3";
    public static final String RESULT_TIMELINE_SHARE_B_CHANNEL = "https://goo.gl/SHORT_LINK_ID_4";
    public static final String RESULT_TWITTER_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_5";
    public static final String RESULT_SYSTEM_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_6";

    public static final String MAIN_PAGE_MESSENGER_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_7";
    public static final String SETTING_SYSTEM_SHARE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_8";
    public static final String SETTING_FB_APP_INVITE_CHANNEL = "https://goo.gl/SHORT_LINK_ID_9";

    public static final String LINK_INBOUND_URI_PREFIX = "pianotiles2share://story/";
    //share scene
    public static final int SCENE_MAIN_PAGE = 1;
    public static final int SCENE_RESULT_PAGE = 2;
    public static final int SCENE_SETTING_PAGE = 3;
    public static final int SCENE_INVITE_FRIENDS_FOR_ENERGY = 4;
    public static final int SCENE_MUSIC_HALL = 5;
    public static final int SCENE_TOP_CHARTS = 6;
    public static final int SCENE_SINGLES_RANKING = 7;
    public static final int SCENE_TOP_CHARTS_CHANGE = 8;
    public static final int SCENE_SINGLES_RANKING_NO1 = 9;
    public static final int SCENE_SPRING_RED_PACKET = 10;
    public static final int SCENE_SPRING_RIGHT_CLICK = 11;
    public static final int SCENE_HALLOWEEN_RESULT_PG = 13; // 万圣节结果页
    public static final int SCENE_HALLOWEEN_MAIN_PG_DLG = 14; // 万圣节首页弹窗
    public static final int SCENE_COPY_CHALLENGE = 15; // 挑战赛

    /**
     * Content types are read through sShareContentType. getUrl branches only on PICTURE and H5,
     * and SHARE_CONTENT_TYPE_H5_PICTURE is handled by neither getUrl nor
     * FBInfocClient.getFunction1.
     */
    public static final int SHARE_CONTENT_TYPE_H5 = 0;
    public static final int SHARE_CONTENT_TYPE_PICTURE = 1;
    public static final int SHARE_CONTENT_INVITE = 2;
    public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 3;
    public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 4;

    //share type
    public static final int TYPE_FB_INVITE = 1;
    public static final int TYPE_FB_TIMELINE = 2;
    public static final int TYPE_FB_MESSENGER = 3;
    public static final int TYPE_TWITTER_SHARE = 4;
    public static final int TYPE_SYSTEM_SHARE = 5;
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_WECHAT_TIMELINE = 7;
    public static final int TYPE_SINA = 8;
    /**
     * getUrl has no case for TYPE_FB_GAME_REQUEST, so it returns null for this type in the scenes
     * that switch on share type.
     */
    public static final int TYPE_FB_GAME_REQUEST = 9;
    public static final int TYPE_QQ = 10;
    public static final int TYPE_QQZONE = 11;

    public static final String LINK_ID_MAIN_PAGE = "1000";
    public static final String LINK_ID_RESULT_PAGE = "1001";
    public static final String RANKING_H5_URL = "http://assets.example/dttwt2/add_friends.html";
    /**
     * Blank finals, assigned in the static block below from the cloud-configured host.
     */
    public static final String SHARE_HOST_URL;
    public static final String RESULT_SHARE_H5_URL;

    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;
    public static final int RESULT_SHARE_SCENE_HALL_NORMAL = 2;
    public static final int RESULT_SHARE_SCENE_HALL_MASTER = 3;
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 4;
    public static final int RESULT_SHARE_SCENE_COPY_SINGLE_TASK = 5;
    public static final int RESULT_SHARE_SCENE_COPY_ACCUMULATIVE_TASK = 6;

    /**
     * Static initializers run in source order, so this field must be declared above the static
     * block that reads it.
     */
    private static final String BASE_HOSTNAME = CloudConfigGetter.getInstance().getStringValue(2, "section_common",
            "cloud_key_spring_red_packet_hostname", "http://api.example");

    static {
        CMLog.debug("HOSTNAME", BASE_HOSTNAME);
        // Both links append a fixed path to the configured host, for example the host followed by
        // "/shares". They keep that value for the life of the loaded class.
        SHARE_HOST_URL = BASE_HOSTNAME + "/shares";
        RESULT_SHARE_H5_URL = BASE_HOSTNAME + "/statics/share.html";
    }

    public static int sMid = 0;

    /**
     * Defaults to 0, which is SHARE_CONTENT_TYPE_H5. Until it is set, getUrl treats result-group
     * shares as H5 links and FBInfocClient.getFunction1 returns 6300.
     */
    public static int sShareContentType;

    public static String sSongName;

    public static String sScore;

    public static String sTrackJson;

    public static float sRankPercent;

    public static int sResultShareScene;

    /**
     * Null until first needed: getCurrentShareUUID fills it on demand and generateNewShareUUID
     * replaces it.
     */
    public static String sUUID;

    public static boolean sHaveUpdateImg = false;
    public static boolean sHaveUpdateAudio = true;
    //是否上传图片完成
    public static boolean sUploadImgFinish = true;
    //增加分享钻石个数
    public static boolean sShareAddDiamond = false;
    public static int BLESS_SENTENCES_INDEX = -1;

    /**
     * Replaces any previous id, so H5 links that getUrl builds afterwards carry the new value
     * while links already built keep the old one.
     */
    public static void generateNewShareUUID() {
        sUUID = UUID.randomUUID().toString();
    }

    /**
     * Calling equals on the literal returns false rather than throwing if the package name is
     * null; only an exact match counts.
     */
    public static boolean isXiaoMiChannel() {
        String pkgName = GameApp.mContext.getPackageName();
        if (("com.ixvotec.tiles2_cn.mi").equals(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps returning the same id until generateNewShareUUID runs again; an empty or null id
     * triggers a new one.
     */
    public static String getCurrentShareUUID() {
        if (TextUtils.isEmpty(sUUID)){
            generateNewShareUUID();
        }
        return sUUID;
    }

    /**
     * Returns null when nothing matches, for example SCENE_INVITE_FRIENDS_FOR_ENERGY,
     * SCENE_COPY_CHALLENGE, or TYPE_TWITTER_SHARE on the main page, so callers must handle a null
     * link.
     */
    public static String getUrl(int shareType, int sceneType) {
        String url = null;
        // This flavor check runs before the scene switch, so for that build every scene and type
        // gets the download page.
        if(FlavorUtil.isTencentFlavor()){
            return RESULT_SHARE_PICTURE_H5_URL;
        }
        switch (sceneType) {
            case SCENE_MAIN_PAGE:
            case SCENE_SETTING_PAGE:
                switch (shareType) {
                    case TYPE_FB_INVITE:
                    case TYPE_FB_MESSENGER:
                    case TYPE_WECHAT:
                    case TYPE_WECHAT_TIMELINE:
                    case TYPE_SYSTEM_SHARE:
                    case TYPE_QQ:
                    case TYPE_SINA:
                    case TYPE_QQZONE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                }
                break;
            case SCENE_RESULT_PAGE:
            case SCENE_SPRING_RIGHT_CLICK:
            case SCENE_SPRING_RED_PACKET:
            case SCENE_HALLOWEEN_RESULT_PG:
            case SCENE_HALLOWEEN_MAIN_PG_DLG:
            case SCENE_MUSIC_HALL:
                // This group ignores shareType and chooses by content type; SHARE_CONTENT_INVITE,
                // SHARE_CONTENT_TYPE_H5_PICTURE and SHARE_CONTENT_TYPE_RED_PACKAGE leave url null.
                if(SHARE_CONTENT_TYPE_PICTURE == sShareContentType){
                    url = "http://download.example/download.html";
                }else if(sShareContentType == SHARE_CONTENT_TYPE_H5){
                    // A non-empty stored link wins. Otherwise the H5 page gets this share's id,
                    // giving RESULT_SHARE_H5_URL followed by "?uuid=" and the UUID.
                    url = SharePreferenceHelper.getString("key_share_h5_url","");
                    if(TextUtils.isEmpty(url)){
                        url = RESULT_SHARE_H5_URL + "?uuid=" + getCurrentShareUUID();
                    }
                }
                break;
            case SCENE_TOP_CHARTS:
            case SCENE_TOP_CHARTS_CHANGE:
            case SCENE_SINGLES_RANKING:
            case SCENE_SINGLES_RANKING_NO1:
                switch (shareType) {
                    case TYPE_FB_INVITE:
                    case TYPE_FB_MESSENGER:
                    case TYPE_WECHAT:
                    case TYPE_WECHAT_TIMELINE:
                    case TYPE_SYSTEM_SHARE:
                    case TYPE_TWITTER_SHARE:
                    case TYPE_QQ:
                    case TYPE_QQZONE:
                    case TYPE_FB_TIMELINE:
                        url = RANKING_H5_URL;
                        break;
                }
                break;
        }
        return url;
    }

    /**
     * Only RESULT_SHARE_SCENE_HALL_NORMAL changes the answer, to SCENE_MUSIC_HALL. Every other
     * value, including RESULT_SHARE_SCENE_HALL_MASTER (3) and the unset default 0, gives
     * SCENE_RESULT_PAGE.
     */
    public static int getSceneTypeOfResultPage() {
        int sceneType = SCENE_RESULT_PAGE;
        switch (sResultShareScene) {
            case ShareCommons.RESULT_SHARE_SCENE_NORMAL_MUSIC:
                sceneType = SCENE_RESULT_PAGE;
                break;
            case ShareCommons.RESULT_SHARE_SCENE_HALL_NORMAL:
                sceneType = SCENE_MUSIC_HALL;
                break;
            default:
                break;
        }
        return sceneType;
    }
}
