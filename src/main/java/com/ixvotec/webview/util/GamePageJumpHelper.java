/*
 * Turns a numeric page id into a game action: gotoPage hands the request to GameApp's post as a
 * Runnable, and gotoPageInner later switches on the id, so the action never runs inside gotoPage
 * itself.
 */
package com.ixvotec.webview.util;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;

public class GamePageJumpHelper
{
    /**
     * 追鬼魅界面
     */
    public static final int PAGE_CHASE_GHOST_ACTIVITY = 1;

    private GamePageJumpHelper() {}

    public static void gotoPage(final int pageId, final String data)
    {
        GameApp.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                gotoPageInner(pageId, data);
            }
        });
    }

    private static void gotoPageInner(int pageId, String data)
    {
        // Ids other than PAGE_CHASE_GHOST_ACTIVITY match no case and do nothing.
        switch (pageId)
        {
            case PAGE_CHASE_GHOST_ACTIVITY:
                NativeUtil.touchGhost();
                break;
        }
    }
}
