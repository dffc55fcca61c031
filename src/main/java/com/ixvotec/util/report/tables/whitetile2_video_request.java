/*
 * Builds one whitetile2_video_request row from the ad request's action, error code, source, ad
 * type and scene, plus the time in seconds and the network state. It logs the table name and the
 * built string, then sends that same string to NativeUtil.reportData.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_video_request extends BaseTracker {

	public whitetile2_video_request() {
		super("whitetile2_video_request");
	}
	
	public void report(int action,int errorcode,int source,int ad_type,int scene) {
		try {
			setValue("uptime", System.currentTimeMillis() / 1000);
			setValue("network",NetUtil.getNetworkState(GameApp.mContext));
			setValue("action", action);
			setValue("errorcode", errorcode);
			setValue("source", source);
			setValue("ad_type", ad_type);
			setValue("scene", scene);
			// The string is built once, so the logged data and the reported data are identical.
			String data = this.buildToReportStr();
			CMLog.d("reportAd","tableName:"+this.getTableName()+"    data:"+data);
			NativeUtil.reportData(this.getTableName(), data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
