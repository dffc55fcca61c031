/*
 * Lets the player redeem a gift code. OK is enabled only while the code field has text. A tap
 * first checks connectivity, then sends a signed GET on a new thread and passes the JSON reply to
 * checkJson. checkJson applies the reply's flags, grants each positive reward through NativeUtil
 * on the Cocos2d-x GL thread, and sends messages to the UI thread of AppActivity's activity as
 * toasts, a failure dialog or a success dialog. Usage events go through BackgroundThread when the
 * dialog shows, when OK is tapped and when a result arrives.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.HttpUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SignUtil;
import com.ixvotec.util.concurrent.BackgroundThread;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftConvertDialog extends Dialog implements View.OnClickListener {
    private static final String URL_CONVERT_CODE = "https://gifts.example/api/cdkeys?cdkey=%s";
    /**
     * Passed with every diamond grant to NativeUtil.addDiamonds.
     */
    private static final int OPERATE_CODE_GIFT_CONVERT = 1507;
    private Context mContext;
    EditText mEdtCode;

    public GiftConvertDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_show_gift_convert);

        setCanceledOnTouchOutside(false);
        initViews();

        Window dialogWindow = getWindow();
        // 获得窗体的宽高
        Activity activity = AppActivity.getActivityRef();
        // Without an activity, the width is left as the dialog style sets it; otherwise it is 90%
        // of the default display's width.
        if (null != activity) {
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            // 获取对话框当前的参值
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * Does nothing when AppActivity has no activity, since the dialog is built on it.
     */
    public static void showDialog() {
        Activity activity = AppActivity.getActivityRef();
        if (null != activity) {
            GiftConvertDialog dialog = new GiftConvertDialog(activity);
            dialog.show();
        }
    }

    void initViews() {
        MsgTextView txtTitle = findViewById(R.id.title_textview);
        txtTitle.setText(R.string.input_convert_code_title);
        txtTitle.setTextSize(22);
        ImageView btnClose = findViewById(R.id.close_button);
        final Button btnOk = findViewById(R.id.btn_ok);
        mEdtCode = findViewById(R.id.edt_convert_code);
        btnClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // OK stays disabled at half opacity until the watcher below sees text.
        btnOk.setEnabled(false);
        btnOk.setAlpha(0.5f);
        btnOk.setText(cn.sirius.nga.R.string.ok);
        mEdtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = mEdtCode.getText().toString();
                // Any non-empty text enables OK, even whitespace alone, because TextUtils.isEmpty
                // checks only length.
                if (!TextUtils.isEmpty(code)) {
                    btnOk.setEnabled(true);
                    btnOk.setAlpha(1.0f);
                } else {
                    btnOk.setEnabled(false);
                    btnOk.setAlpha(0.5f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.btn_ok:
                // The tap is reported before the connectivity check, so it is counted whether or
                // not a request is sent.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.reportTabshowOfShare(500, 5007, 2);
                    }
                });
                boolean networkStatus = NetUtil.isNetworkAvailable(mContext);
                // When offline, the tap gets a toast and a failure event and sends no request.
                if (!networkStatus) {
                    showToast(R.string.share_fb_have_no_network);
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });
                } else {
                    checkConvertCodeNetWork();
                }
                break;
            default:

        }
    }

    @Override
    public void show() {
        super.show();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reportTabshowOfShare(500, 5007, 1);
            }
        });
    }

    private void checkConvertCodeNetWork() {
        // Each OK tap starts its own thread, which keeps the blocking HTTP call off the UI thread;
        // repeated taps send repeated requests.
        new Thread() {
            public void run() {
                String code = mEdtCode.getText().toString();
                // Uri.encode escapes the code before it goes into the query, so "A B" is sent as
                // "A%20B".
                String url = String.format(URL_CONVERT_CODE, Uri.encode(code));
                // The signature is computed over the URL before sig is appended, so the sig
                // parameter is not itself signed.
                String sign = SignUtil.parseUrl(SignUtil.EHttpMethod.GET, url);
                url += "&sig=" + sign;
                String sResult = HttpUtil.simpleHttp(SignUtil.EHttpMethod.GET, url);
                Log.d("CFCF", "gift:" + sResult);
                // An empty reply counts as a network failure and gets a toast plus a failure
                // event. A reply that checkJson rejects gets only the event, because checkJson
                // shows its own message.
                if (TextUtils.isEmpty(sResult)) {
                    showToast(R.string.convert_code_check_net_error);
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });
                } else if (!checkJson(sResult)) {
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 检查兑换码是否有效
     *
     * @return true请求成功，false请求失败
     */
    private boolean checkJson(String jsonStr) {
        // Checks run in the order exists, used, expired, started, and the first one to fail shows
        // the failure dialog. Missing fields count against the code: a missing exists or started
        // reads as 0, and a missing used or expired reads as 1. So a reply of just {"exists":1} is
        // reported as a reused code.
        try {
            JSONObject object = new JSONObject(jsonStr);
            int isExists = object.optInt("exists", 0);
            if (isExists == 1) {
                int isUsed = object.optInt("used", 1);
                if (isUsed == 1) {
                    String msg = mContext.getString(R.string.reuse_convert_code);
                    showMsg(msg);
                    return false;
                }
                int isExpired = object.optInt("expired", 1);
                if (isExpired == 1) {
                    String msg = mContext.getString(R.string.convert_code_out_date);
                    showMsg(msg);
                    return false;
                }
                int started = object.optInt("started", 0);
                if (started == 0) {
                    String msg = mContext.getString(R.string.invalid_convert_code);
                    showMsg(msg);
                    return false;
                }

                // Each reward key defaults to 0, and only positive amounts are granted, each in
                // its own GL-thread task. For example, a valid reply with JB 100 and FHX 2 calls
                // only addGolds(100) and addRelives(2).
                final int energies = object.optInt("TL", 0);
                if (energies > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addEnergys(energies);
                        }
                    });
                }

                final int coins = object.optInt("JB", 0);
                if (coins > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addGolds(coins);
                        }
                    });
                }

                final int diamonds = object.optInt("ZS", 0);
                if (diamonds > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addDiamonds(OPERATE_CODE_GIFT_CONVERT, diamonds);
                        }
                    });
                }

                final int relives = object.optInt("FHX", 0);
                if (relives > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addRelives(relives);
                        }
                    });
                }

                final int ipMusicId = object.optInt("IPMusic", 0);
                if (ipMusicId > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addIPMusic(ipMusicId);
                        }
                    });
                }

                final int removeAds = object.optInt("QGG", 0);
                if (removeAds > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addRemoveAds(removeAds);
                        }
                    });
                }

                final int comMusicId = object.optInt("ComMusic", 0);
                if (comMusicId > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.addComMusic(comMusicId);
                        }
                    });
                }



                // If every reward is zero, the code is still accepted: no message or event is
                // shown, but the dialog is dismissed and true is returned.
                if (diamonds + coins + energies + relives + ipMusicId + removeAds + comMusicId > 0) {
                    // Diamonds, coins or energy get the success dialog below; other rewards a toast.
                    if (diamonds + coins + energies == 0) {
                        showToast(R.string.convert_success);
                    }
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 3);
                        }
                    });
                    // The success dialog lists only diamonds, coins and energy. With the example
                    // above it shows coins x100, and the relives get no line.
                    if (diamonds + coins + energies > 0) {
                        Activity activity = AppActivity.getActivityRef();
                        if (null != activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showConvertSuccessDialog(diamonds, coins, energies);
                                }
                            });
                        } else {
                            // The rewards are already queued at this point. Returning false skips
                            // dismiss, and the caller also reports a failure event.
                            return false;
                        }
                    }
                }

                dismiss();
            } else {
                String msg = mContext.getString(R.string.invalid_convert_code);
                showMsg(msg);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.convert_code_check_net_error);
            return false;
        }
        return true;
    }

    /**
     * Posts to the UI thread because checkJson calls this from the request thread. Without an
     * activity, no toast is shown.
     */
    private void showToast(final int textId) {
        Activity activity = AppActivity.getActivityRef();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mContext, textId, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * Failure reasons appear in a dialog built on the UI thread, not in a toast.
     */
    private void showMsg(final String msg) {
        Activity activity = AppActivity.getActivityRef();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFailDialog(msg);
                }
            });
        }
    }

    private void showMsgToast(final String msg, final int drawbleId) {
        Activity activity = AppActivity.getActivityRef();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipsView.showMessageToast(msg, 3000, drawbleId, 1);
                }
            });
        }
    }

    /**
     * 显示兑换成功对话框
     */
    private void showConvertSuccessDialog(int diamonds, int coins, int energy) {
        // A new dialog is built for each success, at 90% of the display's width. Touching outside
        // does nothing, and the close button is INVISIBLE, so only OK dismisses it.
        Activity parent = AppActivity.getActivityRef();
        if (null == parent) {
            return;
        }

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_convert_success);

        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = parent.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        dialogWindow.setAttributes(p);

        TextView txtDiamonds = dialog.findViewById(R.id.txt_add_diamonds);
        TextView txtCoins = dialog.findViewById(R.id.txt_add_coins);
        TextView txtEnergy = dialog.findViewById(R.id.txt_add_energy);

        // A row shows "x" plus the amount when the amount is positive, and is removed from the
        // layout otherwise. With diamonds 0 and coins 100, the coins row reads "x100" and the
        // diamonds row is gone.
        if (diamonds > 0) {
            txtDiamonds.setText("x" + diamonds);
        } else {
            txtDiamonds.setVisibility(View.GONE);
        }
        if (coins > 0) {
            txtCoins.setText("x" + coins);
        } else {
            txtCoins.setVisibility(View.GONE);
        }
        if (energy > 0) {
            txtEnergy.setText("x" + energy);
        } else {
            txtEnergy.setVisibility(View.GONE);
        }
        ((MsgTextView) dialog.findViewById(R.id.title_textview)).setText(R.string.convert_success);
        dialog.findViewById(R.id.close_button).setVisibility(View.INVISIBLE);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showFailDialog(String msg) {
        // Uses the same frame as the success dialog but at 85% width, with the given message under
        // a fixed failure title. Only OK closes it.
        Activity parent = AppActivity.getActivityRef();
        if (null == parent) {
            return;
        }

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_show_msg);

        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = parent.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);

        ((MsgTextView) dialog.findViewById(R.id.title_textview)).setText(R.string.convert_fail);
        dialog.findViewById(R.id.close_button).setVisibility(View.INVISIBLE);
        TextView txtMsg = dialog.findViewById(R.id.txt_msg);
        txtMsg.setText(msg);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
