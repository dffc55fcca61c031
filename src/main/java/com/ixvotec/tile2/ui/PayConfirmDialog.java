/*
 * Shows a modal payment-confirmation dialog for one product, with its title and price, and sends
 * the user's choice to a pay agent. The static starter builds the dialog on the activity returned
 * by AppActivity.getActivityRef(). The constructor inflates the layout, binds the views, fills in
 * the text and attaches the listeners. Either pay button hands the product id and the caller's
 * PayCallback to a third-party or SMS agent and then closes the dialog. The close icon and the
 * back key report cancellation through that same callback.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.tiles2.R;

public class PayConfirmDialog extends Dialog implements
		View.OnClickListener{


    private LinearLayout mBtnOther;
    private Button mBtnDuanxin;
    private ImageView mImgClose;
    private TextView mTvTitle,mTvPrice,mTvnum,mTvDesc;
    private Context mContext;
    private PayCallback mPayCallback;
    private String mUserid;
    private String mTitle,mPrice,mProductId;
    private int mNum;
    /**
     * Consumes every key except back. For back it first reports cancellation, then returns false
     * so the dialog's own back handling still runs and closes it.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            boolean ret = true;
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                mPayCallback.onPayCancel(null, 0);
                ret = false;
            }

            return ret;
        }
    };

    public PayConfirmDialog(Activity context,String productId,String title,String price,PayCallback payCallback) {

        super(context,R.style.dialog);
        mPayCallback = payCallback;
        mContext = context;
        mProductId = productId;
        mTitle = title;
        mPrice = price;
        // Clears the window root's background, so only what the layout itself draws shows under
        // the dialog style.
        getWindow().getDecorView().getRootView()
                .setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_payconfirm);

        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失

        // This order is required: views can only be found after setContentView has inflated the
        // layout, and the text and listeners set later need those views.
        findViewByIds();
        initData();
        initViews();
        setOnKeyListener(keylistener);

    }
    
    /**
     * Does nothing when there is no current activity reference, so in that case the callback is
     * never called.
     */
    public static void startPayConfirmDialog(String productId,String title,String price,PayCallback payCallback) {
        if (AppActivity.getActivityRef() != null) {
        	PayConfirmDialog dialog = new PayConfirmDialog(AppActivity.getActivityRef(),productId,title,price,payCallback);
            dialog.show();
        }
    }

    private void findViewByIds() {

        mBtnOther = (LinearLayout)findViewById(R.id.payconfirm_btn_payother);
        mBtnDuanxin = (Button)findViewById(R.id.payconfirm_btn_payduanxin);
        mImgClose = (ImageView)findViewById(R.id.payconfirm_img_close);
        mTvTitle = (TextView)findViewById(R.id.payconfirm_tv_title);
        mTvPrice = (TextView)findViewById(R.id.payconfirm_tv_count);

    }

    private void initData() {
    	mBtnOther.setOnClickListener(this);
        mBtnDuanxin.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        // The title and price strings are shown exactly as given, with no formatting of the price.
        mTvTitle.setText(mTitle);
        mTvPrice.setText(mPrice);
    }
    
    private void initViews(){
    	mBtnOther.setVisibility(View.VISIBLE);
    	mBtnDuanxin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Clicks on the title fall into the default branch and have no effect.
        switch (v.getId()) {


            case R.id.payconfirm_img_close:
                // No dismiss or cancel listener is set, so cancellation reaches the caller only
                // here and through the back key.
                mPayCallback.onPayCancel(null, 0);
                PayConfirmDialog.this.dismiss();
                break;
            case R.id.payconfirm_btn_payother:{
                PayAgent agentTemp;
                // A new holder is created on each click and asked for its third-party agent. The
                // result reaches the caller only through mPayCallback as passed to the agent, and
                // the dialog closes as soon as the pay call returns.
                AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
                agentTemp = payAgentHolder.getThirdPartyPay();
                agentTemp.pay(mProductId,1,mPayCallback);
                PayConfirmDialog.this.dismiss();
                break;
            }
            case R.id.payconfirm_btn_payduanxin:{
                PayAgent agent;
                AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
                // Same flow as the third-party branch, but it uses the holder's SMS agent.
                agent = payAgentHolder.getSMSPay();
                agent.pay(mProductId, 1, mPayCallback);
                PayConfirmDialog.this.dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {

        super.show();
    }
}
