/*
 * Entry activity that makes game start wait for the privacy dialog and then for runtime
 * permissions. onCreate shows an empty vertical layout and the GDPR dialog. Once the user answers,
 * checkPermissions either starts the game at once or requests the missing permissions. Every way
 * out, whether all permissions are already held, the grant callback fires or the request result
 * arrives, ends in startGameActivity, which finishes this activity.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameOpenActivity;

import com.ixvotec.BaseApplication;
import com.ixvotec.policy.cnprivacy.PrivacyController;
import com.ixvotec.util.PermissionUtils;

public class PermissonActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG="permisson_util";
    private LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        PrivacyController.showGDPRDialog(PermissonActivity.this, new PrivacyController.IAgreeListener() {
            @Override
            public void onGDPRAgreed(boolean state) {
                Log.d("gdpr","用户是否同意隐私协议:"+state);
                checkPermissions();//gdpr检查完成后检查权限，权限授权成功后进入游戏
            }
        });
    }

    private void checkPermissions(){
        if (!PermissionUtils.checkPermissions(PermissonActivity.this)){
            Log.e(TAG, "into taptap permission---check,false");
            PermissionUtils.requestMultiPermissions(PermissonActivity.this, mPermissionGrant);
        }else {
            Log.e(TAG, "into taptap permission---check,true");
            startGameActivity();
        }
    }

    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            startGameActivity();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "into onRequestPermissionsResult");
        startGameActivity();
    }

    private void startGameActivity(){
        // Runs the application's post-consent initialisation before the next activity is started.
        BaseApplication.setInitAfterGdpr(getApplication());
        if ("aliplay".equals("huawei")
                ||"aliplay".equals("vivo")
                ||"aliplay".equals("qqb")
                ||"aliplay".equals("txphone")
                ||"aliplay".equals("yyb")
                ){
            Intent intent = new Intent(this, GameOpenActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
        }
        // Finishing takes this activity off the back stack, so pressing back in the game does not
        // return here.
        finish();

    }
}
