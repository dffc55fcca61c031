package com.ixvotec.policy.cnprivacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ixvotec.commondialog.privacy.R;

/**
 * The privacy-policy dialog shown at launch. Agreeing is remembered, so the dialog shows again
 * only until the user has agreed once. The listener hears the user's choice either way; what
 * follows is up to the caller.
 */
public class PrivacyController {
    private static final String PREFS_NAME = "cn_privacy_policy";
    private static final String KEY_AGREED = "key_privacy_agreed";

    public interface IAgreeListener {
        void onGDPRAgreed(boolean state);
    }

    public static void showGDPRDialog(Activity activity, final IAgreeListener listener) {
        final SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_AGREED, false)) {
            listener.onGDPRAgreed(true);
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.ixvotec_dialog_cngdpr_policy_main_layout);
        // Only the two buttons close it: back and taps outside do nothing.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putBoolean(KEY_AGREED, true).apply();
                dialog.dismiss();
                listener.onGDPRAgreed(true);
            }
        });
        dialog.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onGDPRAgreed(false);
            }
        });
        dialog.show();
    }
}
