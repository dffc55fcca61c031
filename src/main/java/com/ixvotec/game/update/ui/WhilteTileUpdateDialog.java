/*
 * Shows an update offer as a full-screen, dialog-styled activity for the UpdateInfo passed in the
 * intent, and drives the download through a bound UpdateService. onCreate binds the service, reads
 * the extras, finds the views and then lays them out, so initView can rely on both the info and
 * the views. The update button chooses between installing an already accepted local package,
 * warning that there is no network, handing off to openStoreUpdate, downloading on Wi-Fi, or
 * asking for confirmation on mobile data. Progress, success and failure come back through the
 * listener set in the ServiceConnection. Close, cancel and back report the dismissal and count the
 * prompt, and onDestroy stops any download and unbinds.
 */
package com.ixvotec.game.update.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;

import java.io.File;

public class WhilteTileUpdateDialog extends FragmentActivity {
    /**
     * 提示的数据
     */
    private UpdateInfo mUpdateInfo;

    /**
     * 界面组件
     */
    private TextView mTvTitle;
    private TextView mTvDescTitle;
    private TextView mTvDescContent;
    private TextView mTvProgressDesc;
    private TextView mTvProgressAdvance;
    private ImageView mImageClose;
    private Button mBtnUpdate;
    private Button mContinueBtn;


    private ProgressBar mProgressBar;
    private TextView mTvPercent;
    private boolean mIsInitiative;

    private UpdateService mUpdateService;

    private TextView mContinueTv;
    private Button mCancelBtn;
    private LinearLayout mContinueLay;

    private WhilteTileUpdateDialog mContext;

    private boolean isStartProcess;
    private boolean isRestoreState = true;

    /**
     * The extra keys must match those read in parseIntent. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, while a finishing Activity gets nothing
     * launched at all.
     */
    public static void startDialog(Context context, UpdateInfo updateInfo, boolean isInitiative) {
        Intent intent = new Intent(context, WhilteTileUpdateDialog.class);
        intent.putExtra("tag_update_info", updateInfo);
        intent.putExtra("is_initiative", isInitiative);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Binding only requests the connection; mUpdateService stays null until onServiceConnected
        // runs, and until then startDownload sends its report but starts nothing.
        UpdateService.bindUpdateService(this, conn);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.dialog_whiltetile_update);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The intent must carry a non-null UpdateInfo, because initView and the click handlers
        // read its fields without a null check.
        parseIntent(getIntent());
        doFindViewsById();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        // Only the fields are refreshed; the views are not rebuilt, so the shown text keeps the
        // earlier info while later clicks and reports use the new one.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            mIsInitiative = intent.getBooleanExtra("is_initiative", false);
            mUpdateInfo = (UpdateInfo) intent.getSerializableExtra("tag_update_info");
        }
    }

    private void initView() {
        // Resets the offer layout first, because this method only adjusts the close icon and the
        // button text on top of it.
        switchViewUpdate();

        // When UpdateManager.checkLocalUpdate accepts the info, the button offers installing
        // instead of downloading; a forced update also hides the close icon so the offer cannot be
        // dismissed.
        if (UpdateManager.checkLocalUpdate(this, mUpdateInfo)) {
            if (mUpdateInfo.forceUpdate) {
                mImageClose.setVisibility(View.GONE);
                mBtnUpdate.setText(getString(R.string.install_now));
            } else {
                mImageClose.setVisibility(View.VISIBLE);
                mBtnUpdate.setText(getString(R.string.install_now));
            }
            isRestoreState = false;
        } else {
            if (mUpdateInfo.forceUpdate) {
                mImageClose.setVisibility(View.GONE);
            } else {
                mImageClose.setVisibility(View.VISIBLE);
            }
            mBtnUpdate.setText(getString(R.string.updatenow));
            // May still turn the button into install_now, if a complete cached download passes the
            // size and MD5 checks.
            setCacheProgress();

        }

        // Server text replaces the defaults only when both title and description are non-empty,
        // and it is rendered as HTML.
        if (!TextUtils.isEmpty(mUpdateInfo.title) && !TextUtils.isEmpty(mUpdateInfo.updateDes)) {
            mTvDescTitle.setText(Html.fromHtml(mUpdateInfo.title));
            mTvDescContent.setText(Html.fromHtml(mUpdateInfo.updateDes));
            mTvTitle.setText(Html.fromHtml(getString(R.string.check_newversion)));
        }
    }

    private void doFindViewsById() {

        mTvTitle = findViewById(R.id.dialog_whiltetileupdate_tvtitle);

        mTvDescTitle = findViewById(R.id.dialog_whiltetileupdate_content_tvtitle);
        mTvDescContent = findViewById(R.id.dialog_whiltetileupdate_content_tvdesc);

        mTvProgressDesc = findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloading);
        mTvProgressAdvance = findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloadadvance);

        mImageClose = findViewById(R.id.dialog_whiltetileupdate_imclose);

        mBtnUpdate = findViewById(R.id.dialog_whiltetileupdate_btnupdate);

        mProgressBar = findViewById(R.id.dialog_whiltetileupdate_progressbar);
        mTvPercent = findViewById(R.id.dialog_whiltetileupdate_tvloadpercent);

        //非wifi对话框
        mContinueTv = findViewById(R.id.tv_continue_notice);
        mCancelBtn = findViewById(R.id.dialog_cancel);
        mContinueBtn = findViewById(R.id.dialog_continue_update);
        mContinueLay = findViewById(R.id.lay_continue);

        // Defaults that stay visible whenever initView finds no usable title or description in the
        // info.
        mTvTitle.setText(getString(R.string.check_newversion));
        mTvDescTitle.setText(getString(R.string.newfeatures));
        mTvDescContent.setText(getString(R.string.no));
        mTvProgressDesc.setText(getString(R.string.downloadresource));
        mTvProgressAdvance.setText(getString(R.string.progressadvance));
        mBtnUpdate.setText(getString(R.string.updatenow));
        mTvPercent.setText(getString(R.string.percent0));

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: the local install path wins even without a network,
                // and the network test comes before the Wi-Fi test, so the mobile-data prompt only
                // appears while some network is connected.
                if (UpdateManager.checkLocalUpdate(mContext, mUpdateInfo)) {
                    String savePath = FileUtils.getApkPath(mContext, mUpdateInfo, false);
                    Utils.install(mContext, savePath);
                    finish();
                } else if (!Utils.isNetConnected(mContext)) {
                    Toast.makeText(mContext, getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isWifiAvailable(mContext)) {
                        // A true result from openStoreUpdate closes the dialog without
                        // downloading; false falls back to the in-app download.
                        if (Utils.openStoreUpdate(mContext)) finish();
                        else {
                            switchDownLoading();
                            //开启下载
                            startDownload();
                        }
                    } else {
                        //提示是否使用流量更新
                        mTvDescTitle.setVisibility(View.INVISIBLE);
                        mTvDescContent.setVisibility(View.INVISIBLE);

                        mContinueTv.setVisibility(View.VISIBLE);
                        mContinueTv.setText(getString(R.string.wifi_notice));

                        // The update button is swapped for the continue/cancel row, whose
                        // listeners below take over the decision.
                        mBtnUpdate.setVisibility(View.GONE);
                        mContinueLay.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        //继续升级，取消升级
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the mobile-data prompt; switchDownLoading then hides the description
                // views as GONE, so they do not come back.
                mContinueTv.setVisibility(View.GONE);
                mContinueLay.setVisibility(View.GONE);

                switchDownLoading();
                //开启下载
                startDownload();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel on the mobile-data prompt counts as declining the update, just like the
                // close icon below.
                isRestoreState = false;
                savePromptCount();
                finish();
            }
        });

        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("onDestroy  setReShowDialog");
                isRestoreState = false;
                savePromptCount();
                finish();
            }
        });

    }

    private void setRestoreView() {
        if (Utils.isWifiAvailable(mContext)) {
            switchDownLoading();
            setCacheProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownload();
                }
            }, 200);
        } else {
            mTvDescTitle.setVisibility(View.INVISIBLE);
            mTvDescContent.setVisibility(View.INVISIBLE);
            mContinueTv.setVisibility(View.VISIBLE);
            mContinueTv.setText(getString(R.string.wifi_notice));
            mBtnUpdate.setVisibility(View.GONE);
            mContinueLay.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // A forced update ignores back, so the dialog can only end through install, a finished
        // download or the close controls, which are hidden in forced mode.
        if (mUpdateInfo.forceUpdate) {
            return;
        }
        savePromptCount();
        LogUtil.d("onDestroy  setReShowDialog");
        isRestoreState = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("udpate dialog  " + "onDestory");
        // Any running download stops whenever this activity is destroyed, including the finish()
        // that follows onSuccess.
        if (mUpdateService != null) {
            mUpdateService.stopDownload();
        }
        // Pairs with the bind in onCreate; the same conn object must be used for both calls.
        unbindService(conn);
        LogUtil.d("unbindService");
    }

    private void switchViewUpdate() {
        // The close icon is always made visible here, so every caller that handles forced updates
        // (initView, onFail) hides it again afterwards.
        mImageClose.setVisibility(View.VISIBLE);
        mBtnUpdate.setVisibility(View.VISIBLE);

        mTvDescTitle.setVisibility(View.VISIBLE);
        mTvDescContent.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);

        mTvProgressDesc.setVisibility(View.GONE);
        mTvProgressAdvance.setVisibility(View.GONE);
        mTvPercent.setVisibility(View.GONE);
    }

    private void switchDownLoading() {
        // Hiding the update button keeps the download from being started twice from the same
        // screen.
        mBtnUpdate.setVisibility(View.GONE);

        mTvDescTitle.setVisibility(View.GONE);
        mTvDescContent.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);
        mTvProgressDesc.setVisibility(View.VISIBLE);
        mTvProgressAdvance.setVisibility(View.VISIBLE);
        mTvPercent.setVisibility(View.VISIBLE);

        // The close icon stays visible during a non-forced download, so the user can still dismiss
        // it, which stops the download in onDestroy.
        if (mUpdateInfo != null && mUpdateInfo.forceUpdate) {
            mImageClose.setVisibility(View.GONE);
        }
    }


    private void startDownload() {
        // Report arguments: area 1 (new version found), area_type 3 for an initiative check or 1
        // otherwise, pop_type 1 for forced or 2 otherwise, and action 2 for clicking update now.
        UpdateInfocUtil.reportBackground(this, 1,
                mIsInitiative ? 3 : 1,
                mUpdateInfo.newVerCode,
                mUpdateInfo.forceUpdate ? 1 : 2,
                2);

        //开启下载
        LogUtil.d("dialog startDownload");
        if (mUpdateService != null) {
            mUpdateService.download(mUpdateInfo, true);
        }
    }

    /**
     * Reports action 3 (cancel) and, for checks that were not initiative, raises a per-version
     * counter in CacheUtils.
     */
    private void savePromptCount() {
        //数据上报
        UpdateInfocUtil.reportBackground(this, 1,
                mIsInitiative ? 3 : 1,
                mUpdateInfo.newVerCode,
                mUpdateInfo.forceUpdate ? 1 : 2,
                3);
        //非主动检查升级时记录提示次数
        if (mIsInitiative) {
            return;
        }

        CacheUtils cacheUtils = CacheUtils.get(mContext);
        if (cacheUtils == null) {
            return;
        }

        // The key includes newVerName, so each new version name starts counting from scratch. For
        // example, no stored value becomes "1", and a stored "2" becomes "3".
        String PROMPT_COUNT = cacheUtils.getAsString(mUpdateInfo.newVerName + ":PROMPT_COUNT");

        if (Utils.isEmpty(PROMPT_COUNT)) {
            PROMPT_COUNT = "1";
        } else {
            // A stored value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            int promptCount = Integer.parseInt(PROMPT_COUNT);
            int nextPromptCount = promptCount + 1;
            PROMPT_COUNT = nextPromptCount + "";
        }

        if (!Utils.isEmpty(PROMPT_COUNT)) {
            cacheUtils.put(mUpdateInfo.newVerName + ":PROMPT_COUNT", PROMPT_COUNT);
        } else {
            LogUtil.d("savePromptCount---" + PROMPT_COUNT);
        }
    }

    private void setCacheProgress() {
        // Reads the temporary download path (true), compares its length with the total size stored
        // under newVerName + ":FILE_COUNT" and decides whether the download is complete, corrupt
        // or partial.
        String cachePath = FileUtils.getApkPath(this, mUpdateInfo, true);
        if (!TextUtils.isEmpty(cachePath)) {
            File cacheFile = new File(cachePath);
            if (cacheFile.isFile() && cacheFile.exists()) {

                long localFileLen = cacheFile.length();

                CacheUtils cacheUtils = CacheUtils.get(this);
                if (cacheUtils != null) {
                    String fileLen = cacheUtils.getAsString(mUpdateInfo.newVerName + ":FILE_COUNT");
                    if (!TextUtils.isEmpty(fileLen)) {
                        // The stored size must be a decimal number, or Long.parseLong throws
                        // NumberFormatException.
                        long totalFileLen = Long.parseLong(fileLen);
                        if (totalFileLen == localFileLen) {
                            //安装包文件大小与本地文件大小一致
                            boolean isRename = FileUtils.renameTempFile(mContext, mUpdateInfo);
                            if (isRename) {
                                String localFileMD5 = Md5Util.getFileMD5(new File(FileUtils.getApkPath(this, mUpdateInfo, false)));
                                if (TextUtils.equals(mUpdateInfo.apkMD5, localFileMD5)) {
                                    //匹配升级类型
                                    if (mUpdateInfo.forceUpdate) {
                                        mImageClose.setVisibility(View.GONE);
                                        mBtnUpdate.setText(getString(R.string.install_now));
                                    } else {
                                        mImageClose.setVisibility(View.VISIBLE);
                                        mBtnUpdate.setText(getString(R.string.install_now));
                                    }
                                } else {
                                    FileUtils.deleteLoaclUpdate(this);
                                }
                            } else {
                                FileUtils.deleteLoaclUpdate(this);
                            }
                        } else if (totalFileLen < localFileLen) {
                            //本地文件大于安装包大小
                            FileUtils.deleteLoaclUpdate(this);
                        } else {
                            //显示下载进度
                            setProgressStatus(totalFileLen, localFileLen);
                        }
                    }
                }
            }
        }
    }

    private void setProgressStatus(long countSize, long readSize) {
        // The multiplication happens in long, so large files do not overflow. For example,
        // 3,500,000 of 7,000,000 bytes gives 50, and 1 of 3 gives 0 after truncation. A countSize
        // of 0 throws ArithmeticException.
        int rate = (int) (readSize * 100 / countSize);
        LogUtil.d("white..." + "progress...." + rate);
        mProgressBar.setProgress(rate);
        mTvPercent.setText(rate + "%");
        mTvProgressAdvance.setText(FileUtils.bytes2kb(readSize) + "/" + FileUtils.bytes2kb(countSize));
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected");
            // The cast only works when the binder is UpdateService's own DownloadBinder, as
            // returned for an in-process bind.
            UpdateService.DownloadBinder binder = (UpdateService.DownloadBinder) service;
            mUpdateService = binder.getService();
            // onSuccess closes the dialog. onFail shows the offer again, so the update can be retried.
            mUpdateService.setOnProgressListener(new UpdateService.IProgressBack() {
                @Override
                public void onProgress(final long countSize, final long loadSize) {
                    isStartProcess = true;
                    // Every progress callback updates the bar, the percent label and the
                    // "read/total" text through setProgressStatus.
                    setProgressStatus(countSize, loadSize);
                }

                @Override
                public void onSuccess() {
                    isStartProcess = false;
                    isRestoreState = false;
                    finish();
                }

                @Override
                public void onFail() {
                    // Brings back the offer layout so the user can tap update again; a forced
                    // update then hides the close icon that switchViewUpdate showed.
                    switchViewUpdate();
                    if (mUpdateInfo.forceUpdate) {
                        mImageClose.setVisibility(View.GONE);
                    }
                }

            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


}
