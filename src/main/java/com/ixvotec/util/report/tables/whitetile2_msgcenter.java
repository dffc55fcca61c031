/*
 * Fills one whitetile2_msgcenter row with the current time in milliseconds, a remapped network
 * code, fixed area and message fields and the caller's message name and action. It then passes the
 * built string to NativeUtil.reportData.
 */
package com.ixvotec.util.report.tables;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class  whitetile2_msgcenter extends BaseTracker {
	public whitetile2_msgcenter() {
		super("whitetile2_msgcenter");
	}
	
	public void report(String msg_name,int action) {
		try {
			int networkState = NetUtil
					.getNetworkState(GameApp.mContext);
			// Codes 0, 4 and 5 become 6, 5 and 4. Codes 1 to 3 and any other value pass through
			// unchanged.
			switch (networkState) {
			case 0:
				networkState = 6;
				break;
			case 1:
				networkState = 1;
				break;
			case 2:
				networkState = 2;
				break;
			case 3:
				networkState = 3;
				break;
			case 4:
				networkState = 5;
				break;
			case 5:
				networkState = 4;
				break;
			}
			setValue("uptime", System.currentTimeMillis());
			setValue("network", networkState);
			setValue("area", 3);
			setValue("area_type", 255);
			setValue("msg_id", 0);
			// An empty or null name is sent as the literal text null.
			setValue("msg_name", TextUtils.isEmpty(msg_name)?"null":msg_name);
			setValue("msg_show_type", 0xff);
			setValue("action", action);
			NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), true);
		} catch (Exception e) {
		} catch (Error et) {			
		}
	}
	
}
