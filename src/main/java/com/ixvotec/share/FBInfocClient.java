/*
 * Maps the sharing module's integer codes to the labels and numeric codes used for event
 * reporting, and defines the event-name and scene-suffix strings. The inputs are the scene and
 * share-type values from ShareCommons plus its current content type. Every mapping method is
 * static and takes its input as arguments except getFunction1, which reads the shared
 * ShareCommons.sShareContentType, so its answer depends on what other code last stored there. Each
 * mapper starts from an empty string or 0 and returns that value unchanged when a code has no
 * case, so unknown input yields a neutral value rather than an exception. The singleton from
 * getInst carries no fields of its own.
 */
package com.ixvotec.share;

public class  FBInfocClient {
    private static final String COMMON_PAGE = "page";
    private static final String COMMON_ACTIVE = "active";
    private static final String COMMON_SOURCE = "source";
    private static final String COMMON_RESULT = "result";
    //sharing
    public static final String EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public static final String EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public static final String EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";
    public static final String EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";
    public static final String EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public static final String EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";
    public static final String EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";
    public static final String EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";
    public static final String EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public static final String EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public static final String EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";
    public static final String EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";
    public static final String EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public static final String EVENT_ACTION_SINA_FAILD = "at_sina_faild";
    public static final String EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";
    public static final String EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public static final String EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";
    public static final String EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";
    public static final String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public static final String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";
    public static final String EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    public static final String EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";
    public static final String EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public static final String EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";
    public static final String EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";
    /**
     * Button-click events use the clk_ prefix, as opposed to the at_ prefix of the outcome events
     * above.
     */
    public static final String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
    public static final String EVENT_CLICK_FB_INVITE = "clk_fb_invite";
    public static final String EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
    public static final String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public static final String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";
    public static final String EVENT_CLICK_SINA_SHARE = "clk_sina";
    public static final String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";
    public static final String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";
    public static final String EVENT_CLICK_TWITTER_SHARE = "clk_twitter_share";
    //change cover
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    public static final String EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";
    public static final String EVENT_ACTION_USE_DEFAULT_COVER = "at_use_default_cover";
    //after editing cover
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS = "at_change_cd_cover_success";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD = "at_change_cd_cover_fail";
    //编辑真实封面
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_CAMERA = "at_change_cd_cover_success_ca";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_CAMERA = "at_change_cd_cover_fail_ca";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_GALLERY = "at_change_cd_cover_success_ga";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_GALLERY = "at_change_cd_cover_fail_ga";
    //click share button after editing cover
    public static final String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";
    public static final String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";


    /**
     * Scene suffixes returned by getSceneTypeStr, one per handled ShareCommons scene code; each
     * begins with an underscore.
     */
    public static final String SCENE_MAIN_PAGE = "_main"; // 首页
    public static final String SCENE_RESULT_PAGE = "_result"; // 结果页
    public static final String SCENE_SETTING_PAGE = "_setting"; // 设置页
    public static final String SCENE_INVITE_FRIENDS_FOR_ENERGY = "_energy"; // 邀请好友获取能量
    public static final String SCENE_MUSIC_HALL_PAGE = "_hall"; //曲库
    public static final String SCENE_TOP_RANK = "_top_rank";
    public static final String SCENE_SUB_RANK = "_sub_rank";
    public static final String SCENE_TOP_RANK_CHANGE = "_top_rank_chg";
    public static final String SCENE_SUB_RANK_NO1 = "_sub_rank_no1";
    public static final String SCENE_HW_R = "_hw_r"; // 万圣节结果页
    public static final String SCENE_HW_M = "_hw_m"; // 万圣节首页弹窗

    private static final String INFOC_PREFIX = "PT2_";
    private static final int EVENT_MAX_LENGTH = 40;

    /**
     * Created lazily by getInst and then reused.
     */
    private static FBInfocClient mInst = null;

    private FBInfocClient() {
    }

    /**
     * Returns the one instance, creating it on first use. The unlocked null check skips the lock
     * once the instance exists, and the second check inside the lock stops a thread that waited
     * there from creating another.
     */
    public static FBInfocClient getInst() {
        if (mInst == null) {
            synchronized (FBInfocClient.class) {
                if (mInst == null) {
                    mInst = new FBInfocClient();
                }
            }
        }
        return mInst;
    }

    /**
     * Turns a ShareCommons scene code into its suffix; for example, SCENE_RESULT_PAGE (2) gives
     * "_result". Codes with no case, including SCENE_SPRING_RED_PACKET, SCENE_SPRING_RIGHT_CLICK
     * and SCENE_COPY_CHALLENGE, return the empty string.
     */
    public static String getSceneTypeStr(int sceneType) {
        String scene = "";
        switch (sceneType) {
            case ShareCommons.SCENE_MAIN_PAGE:
                scene = SCENE_MAIN_PAGE;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:
                scene = SCENE_RESULT_PAGE;
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                scene = SCENE_SETTING_PAGE;
                break;
            case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                scene = SCENE_INVITE_FRIENDS_FOR_ENERGY;
                break;
            case ShareCommons.SCENE_MUSIC_HALL:
                scene = SCENE_MUSIC_HALL_PAGE;
                break;
            case ShareCommons.SCENE_TOP_CHARTS:
                scene = SCENE_TOP_RANK;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING:
                scene = SCENE_SUB_RANK;
                break;
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
                scene = SCENE_TOP_RANK_CHANGE;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
                scene = SCENE_SUB_RANK_NO1;
                break;
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
                scene = SCENE_HW_R;
                break;
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
                scene = SCENE_HW_M;
                break;
        }
        return scene;
    }

    /**
     * Gives the numeric tab code for a scene. Page scenes are in the hundreds (main 200, result
     * 300, hall 400, setting 500), rankings run 600 to 603, and the event scenes are in the 900s.
     * SCENE_INVITE_FRIENDS_FOR_ENERGY has no case, so it yields 0, as does any unknown code.
     */
    public static int getTabByScene(int sceneType) {
        int tab = 0;
        switch (sceneType) {
            case ShareCommons.SCENE_MAIN_PAGE:
                tab = 200;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:
                tab = 300;
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                tab = 500;
                break;
            case ShareCommons.SCENE_MUSIC_HALL:
                tab = 400;
                break;
            case ShareCommons.SCENE_TOP_CHARTS:
                tab = 600;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING:
                tab = 601;
                break;
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
                tab = 602;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
                tab = 603;
                break;
            case ShareCommons.SCENE_SPRING_RED_PACKET:
                tab = 901;
                break;
            case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                tab = 902;
                break;
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
                tab = 921;
                break;
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
                tab = 922;
                break;
            case ShareCommons.SCENE_COPY_CHALLENGE:
                tab = 925;
                break;
        }
        return tab;
    }

    /**
     * Reads global state rather than an argument: ShareCommons.sShareContentType. That field
     * defaults to 0, which is SHARE_CONTENT_TYPE_H5, so before anything sets it this returns 6300.
     * SHARE_CONTENT_TYPE_H5_PICTURE (3) has no case and returns 0.
     */
    public static int getFunction1() {
        int function1 = 0;
        switch (ShareCommons.sShareContentType) {
            case ShareCommons.SHARE_CONTENT_INVITE:
                function1 = 6100;
                break;
            case ShareCommons.SHARE_CONTENT_TYPE_PICTURE:
                function1 = 6200;
                break;
            case ShareCommons.SHARE_CONTENT_TYPE_H5:
                function1 = 6300;
                break;
            case ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE:
                function1 = 6356;
                break;
        }
        return function1;
    }

    /**
     * Picks an area code in two steps: the scene chooses one of three groups, then the share type
     * picks the code inside that group. A share type gets the same code in every group that
     * handles it, so the groups differ only in which types they accept. A type a group omits gives
     * 0, and so does TYPE_FB_GAME_REQUEST in every group. For example, SCENE_RESULT_PAGE with
     * TYPE_QQ gives 7009, while SCENE_MAIN_PAGE with TYPE_TWITTER_SHARE gives 0.
     */
    public static int getArea1BySceneAndType(int sceneType, int shareType) {
        int area = 0;
        switch (sceneType) {
            // Main, setting and both spring scenes: TYPE_FB_TIMELINE and TYPE_TWITTER_SHARE are
            // not handled here and give 0.
            case ShareCommons.SCENE_SETTING_PAGE:
            case ShareCommons.SCENE_MAIN_PAGE:
            case ShareCommons.SCENE_SPRING_RED_PACKET:
            case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                switch (shareType) {
                    case ShareCommons.TYPE_FB_INVITE:
                        area = 7001;
                        break;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        area = 7002;
                        break;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        area = 7004;
                        break;
                    case ShareCommons.TYPE_WECHAT:
                        area = 7006;
                        break;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        area = 7007;
                        break;
                    case ShareCommons.TYPE_SINA:
                        area = 7010;
                        break;
                    // TYPE_QQ takes 7009 and TYPE_QQZONE takes 7008, the reverse of their type
                    // order.
                    case ShareCommons.TYPE_QQ:
                        area = 7009;
                        break;
                    case ShareCommons.TYPE_QQZONE:
                        area = 7008;
                        break;
                }
                break;
            // Energy-invite scene: accepts the FB timeline and Twitter types but not TYPE_QQ or
            // TYPE_QQZONE, which give 0.
            case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                switch (shareType) {
                    case ShareCommons.TYPE_FB_INVITE:
                        area = 7001;
                        break;
                    // TYPE_FB_TIMELINE shares 7001 with TYPE_FB_INVITE, so the two cannot be told
                    // apart by area code.
                    case ShareCommons.TYPE_FB_TIMELINE:
                        area = 7001;
                        break;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        area = 7002;
                        break;
                    case ShareCommons.TYPE_TWITTER_SHARE:
                        area = 7003;
                        break;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        area = 7004;
                        break;
                    case ShareCommons.TYPE_WECHAT:
                        area = 7006;
                        break;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        area = 7007;
                        break;
                    case ShareCommons.TYPE_SINA:
                        area = 7010;
                        break;
                }
                break;
            // Result, hall, ranking, Halloween and challenge scenes form the widest group,
            // handling every share type except TYPE_FB_GAME_REQUEST.
            case ShareCommons.SCENE_RESULT_PAGE:
            case ShareCommons.SCENE_MUSIC_HALL:
            case ShareCommons.SCENE_TOP_CHARTS:
            case ShareCommons.SCENE_SINGLES_RANKING:
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
            case ShareCommons.SCENE_COPY_CHALLENGE:
                switch (shareType) {
                    case ShareCommons.TYPE_FB_INVITE:
                        area = 7001;
                        break;
                    case ShareCommons.TYPE_FB_TIMELINE:
                        area = 7001;
                        break;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        area = 7002;
                        break;
                    case ShareCommons.TYPE_TWITTER_SHARE:
                        area = 7003;
                        break;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        area = 7004;
                        break;
                    case ShareCommons.TYPE_WECHAT:
                        area = 7006;
                        break;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        area = 7007;
                        break;
                    case ShareCommons.TYPE_SINA:
                        area = 7010;
                        break;
                    case ShareCommons.TYPE_QQ:
                        area = 7009;
                        break;
                    case ShareCommons.TYPE_QQZONE:
                        area = 7008;
                        break;
                }
                break;
        }
        return area;
    }
}
