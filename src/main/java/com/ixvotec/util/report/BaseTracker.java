/*
 * Collects report fields as key-value pairs in a ContentValues and turns them into one
 * ampersand-joined key=value string, tagged with a table name fixed at construction. Subclasses
 * fill fields through the protected setValue overloads, and callers then read buildToReportStr and
 * getTableName together.
 */
package com.ixvotec.util.report;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* BaseTracker.java 
* @Description: 上报组件的基类，定义了统一的构造buildToReportStr,GetTableName方法
 */
public class BaseTracker {

	public BaseTracker(String tableName) {
		this.tableName = tableName;
		values = new ContentValues();
	}


	public String getTableName() {
		return tableName;
	}

	/**
	 * 构造完整的上报内容
	 * @return 返回完整的上报内容
	 */
	public String buildToReportStr() {
		// Returns "" only when no value set exists. Otherwise each entry becomes key=value:
		// entries a=1 and b=x give "a=1&b=x" or "b=x&a=1", following the set's iteration order.
		// Values are not URL-encoded.
		String value = "";
		if (values == null || values.valueSet() == null)
			return value;
		List<String> params = new ArrayList<String>();

		Set<Map.Entry<String, Object>> entrySet = values.valueSet();
		for (Map.Entry<String, Object> entry : entrySet) {
			String key = entry.getKey();
			Object temp = entry.getValue();
			params.add(key + "=" + temp);
		}
		value = TextUtils.join("&", params);
		return  value;
	}

	/**
	 * Each overload stores under the key and replaces any earlier value for the same key.
	 */
	protected void  setValue(String key, int value){
		values.put(key, value);
	}

	protected void  setValue(String key, long value){
		values.put(key, value);
	}

	protected void  setValue(String key, float value){
		values.put(key, value);
	}

	protected void  setValue(String key, byte value){
		values.put(key, value);
	}

	protected void  setValue(String key, String value){
		values.put(key, value);
	}

	protected String tableName;
	protected ContentValues values;
}
