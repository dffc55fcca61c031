/*
 * Runs startup checks whenever a scene change leaves a main page showing. On the first such change
 * only, it queues an account check through CNodeHandler when the key_login_select_account
 * preference is true. On every such change it sends an update notice, asks for a version check
 * unless UpdateManager reports one already done, and sends a further GL-thread notice when the
 * key_open_wechat_public preference is true.
 */
package com.ixvotec.game;

import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

/**
 * 主界面切换
 */

public class MainSceneListener implements GameSceneHolder.GameSceneListener{
    /**是否是第一次执行登陆界面的初始化操作*/
    private boolean mIsFirst = true;

    /**
     * The passed uiType is not read; the holder's current scene is checked instead, which matches
     * it because the holder stores the scene before notifying.
     */
    @Override
    public void onGameSceneChanged(GameSceneHolder.GameScene uiType) {
        if (GameSceneHolder.getInstance().isMainPageShow()) {
            // mIsFirst belongs to this instance and turns false on the first main-page show even
            // when the account preference is false.
            if (mIsFirst) {
                // 登录到其他账号
                if (SharePreferenceHelper.getBoolean("key_login_select_account", false)) {
                    CNodeHandler.addTask(new CNodeHandler.HandleTask() {
                        @Override
                        public void execute() {
                            NativeUtil.checkDiffAccount();
                        }
                    });
                }
                mIsFirst = false;
            }
            NativeUtil.sendNotifyUpdate();
            // 检测游戏版本更新
            boolean hasCheck = UpdateManager.getCheckUpdateOnce(GameApp.mContext);
            // The false argument is passed through to NativeUtil.sendCheckUpdate unchanged.
            if (!hasCheck) {
                NativeUtil.sendCheckUpdate(false);
            }
            boolean hasOpenWechatPublic = SharePreferenceHelper.getBoolean("key_open_wechat_public", false);
            if(hasOpenWechatPublic) {
            	NativeUtil.notifyAttentionWechatPulicOnGLThread();
            }
        }
    }

	public void showGiftSuccess() {
	}
    
}
