/*
 * Stand-in for the China Mobile (cmgame) billing SDK's start activity (not served by any registry).
 * The app only names it (PermissonActivity, for channels other than aliplay): a plain Activity.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameOpenActivity extends Activity {
}
