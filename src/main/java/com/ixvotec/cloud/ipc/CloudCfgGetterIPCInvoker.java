/*
 * Carries ICloudConfigGetter calls between processes. Each client method packs a function code and
 * its arguments into ContentValues and passes them to IpcProvider.invoke. The nested
 * IpcProviderHandler unpacks them on the serving side, calls the CloudConfigGetter singleton and
 * sends back a single String. Typed results travel as their String.valueOf text and the client
 * parses them back. Lists are joined with "**", and the refresh calls return nothing the client
 * uses.
 */
package com.ixvotec.cloud.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.cloud.ICloudConfigGetter;
import com.ixvotec.ipc.AbsIpcProviderHandler;
import com.ixvotec.ipc.IIpcProviderInvoker;
import com.ixvotec.ipc.IpcProvider;

import java.util.ArrayList;
import java.util.List;

public class CloudCfgGetterIPCInvoker implements ICloudConfigGetter, IIpcProviderInvoker {
    /**
     * These keys are shared by both sides. func_type selects the operation, and arg1 to arg4 hold
     * the sent arguments in order. A Context parameter is never sent.
     */
    private static final String KEY_FUNC_TYPE = "func_type";
    private static final String ARG1 = "arg1";
    private static final String ARG2 = "arg2";
    private static final String ARG3 = "arg3";
    private static final String ARG4 = "arg4";
    /**
     * Function codes run from 1 to 9. The client methods and the handler switch must agree on the
     * value for each operation.
     */
    private static final int TYPE_BASE = 0;
    private static final int TYPE_GET_DATA = TYPE_BASE + 1;
    private static final int TYPE_GET_DATAS = TYPE_BASE + 2;
    private static final int TYPE_GET_STRING_VALUE = TYPE_BASE + 3;
    private static final int TYPE_GET_INT_VALUE = TYPE_BASE + 4;
    private static final int TYPE_GET_LONG_VALUE = TYPE_BASE + 5;
    private static final int TYPE_GET_BOOLEAN_VALUE = TYPE_BASE + 6;
    private static final int TYPE_GET_DOUBLE_VALUE = TYPE_BASE + 7;
    private static final int TYPE_REFRESH_DATA = TYPE_BASE + 8;
    private static final int TYPE_FORCE_REFRESH_DATA = TYPE_BASE + 9;

    @Override
    public int getIPDId() {
        return 1;
    }

    @Override
    public List<String> getDatas(int funcType, String section) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_DATAS);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        String retString = IpcProvider.invoke(cv, this);
        if (retString != null) {
            // The pattern is the regex form of the handler's "**" joiner, so "a**b" becomes [a,
            // b]. Java's split drops trailing empty strings, so a list ending in an empty item
            // comes back shorter. An item that contains "**" comes back as two items.
            String[] dataList = retString.split("\\*\\*");
            if (dataList != null && dataList.length > 0) {
                List<String> list = new ArrayList<String>(dataList.length);
                for (String data : dataList) {
                    list.add(data);
                }
                return list;
            }
        }
        // A null reply gives null, not an empty list. The handler sends null for a null or empty
        // list.
        return null;
    }

    @Override
    public String getData(int funcType, String section) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_DATA);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        return IpcProvider.invoke(cv, this);
    }

    @Override
    public String getStringValue(int funcType, String section, String key, String defValue) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_STRING_VALUE);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        cv.put(ARG3, key);
        cv.put(ARG4, defValue);
        String value = IpcProvider.invoke(cv, this);
        // A null or empty reply falls back to defValue, so a config value that is itself an empty
        // string also comes back as defValue.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    @Override
    public int getIntValue(int funcType, String section, String key, int defValue) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_INT_VALUE);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        cv.put(ARG3, key);
        cv.put(ARG4, defValue);
        String value = IpcProvider.invoke(cv, this);
        // The handler sends String.valueOf of an int, so a non-empty reply parses. defValue is
        // sent along too, so the serving getter receives the same default.
        return TextUtils.isEmpty(value) ? defValue : Integer.valueOf(value);
    }

    @Override
    public long getLongValue(int funcType, String section, String key, long defValue) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_LONG_VALUE);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        cv.put(ARG3, key);
        cv.put(ARG4, defValue);
        String value = IpcProvider.invoke(cv, this);
        return TextUtils.isEmpty(value) ? defValue : Long.valueOf(value);
    }

    @Override
    public boolean getBooleanValue(int funcType, String section, String key, boolean defValue) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_BOOLEAN_VALUE);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        cv.put(ARG3, key);
        cv.put(ARG4, defValue);
        String value = IpcProvider.invoke(cv, this);
        // Boolean.valueOf gives true only for "true" in any letter case, so any other non-empty
        // reply reads as false.
        return TextUtils.isEmpty(value) ? defValue : Boolean.valueOf(value);
    }

    @Override
    public double getDoubleValue(int funcType, String section, String key, double defValue) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_GET_DOUBLE_VALUE);
        cv.put(ARG1, funcType);
        cv.put(ARG2, section);
        cv.put(ARG3, key);
        cv.put(ARG4, defValue);
        String value = IpcProvider.invoke(cv, this);
        return TextUtils.isEmpty(value) ? defValue : Double.valueOf(value);
    }

    @Override
    public void refreshData(Context context, boolean fromUi) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_REFRESH_DATA);
        cv.put(ARG1, fromUi);
        // The reply is ignored; the handler returns null for both refresh codes.
        IpcProvider.invoke(cv, this);
    }

    @Override
    public void forceRefreshData(Context context) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FUNC_TYPE, TYPE_FORCE_REFRESH_DATA);
        IpcProvider.invoke(cv, this);
    }

    public static class IpcProviderHandler extends AbsIpcProviderHandler {
        @Override
        public String handleRequest(ContentValues values) {
            String ret = null;
            // func_type must be present. getAsInteger returns null for a missing key, and unboxing
            // that into an int throws. The same holds for ARG1 and for the primitive ARG4 defaults
            // below.
            int type = values.getAsInteger(KEY_FUNC_TYPE);
            switch (type) {
                case TYPE_GET_DATA:
                    int msgType1 = values.getAsInteger(ARG1);
                    String section1 = values.getAsString(ARG2);
                    ret = CloudConfigGetter.getInstance().getData(msgType1, section1);
                    break;
                case TYPE_GET_DATAS:
                    int msgType2 = values.getAsInteger(ARG1);
                    String section2 = values.getAsString(ARG2);
                    List<String> msgList = CloudConfigGetter.getInstance().getDatas(msgType2, section2);
                    // The items are joined with "**" between them, so [a, b, c] becomes "a**b**c".
                    // A null or empty list leaves ret null.
                    if (msgList != null && msgList.size() > 0) {
                        StringBuilder ret2 = new StringBuilder(msgList.get(0));
                        for (int i = 1; i < msgList.size(); i++) {
                            ret2.append("**").append(msgList.get(i));
                        }
                        ret = ret2.toString();
                    }
                    break;
                case TYPE_GET_STRING_VALUE:
                    ret = CloudConfigGetter.getInstance().getStringValue(values.getAsInteger(ARG1), values.getAsString(ARG2), values.getAsString(ARG3), values.getAsString(ARG4));
                    break;
                case TYPE_GET_INT_VALUE:
                    int value1 = CloudConfigGetter.getInstance().getIntValue(values.getAsInteger(ARG1), values.getAsString(ARG2), values.getAsString(ARG3), values.getAsInteger(ARG4));
                    ret = String.valueOf(value1);
                    break;
                case TYPE_GET_LONG_VALUE:
                    long value2 = CloudConfigGetter.getInstance().getLongValue(values.getAsInteger(ARG1), values.getAsString(ARG2), values.getAsString(ARG3), values.getAsLong(ARG4));
                    ret = String.valueOf(value2);
                    break;
                case TYPE_GET_BOOLEAN_VALUE:
                    boolean value3 = CloudConfigGetter.getInstance().getBooleanValue(values.getAsInteger(ARG1), values.getAsString(ARG2), values.getAsString(ARG3), values.getAsBoolean(ARG4));
                    ret = String.valueOf(value3);
                    break;
                case TYPE_GET_DOUBLE_VALUE:
                    double value4 = CloudConfigGetter.getInstance().getDoubleValue(values.getAsInteger(ARG1), values.getAsString(ARG2), values.getAsString(ARG3), values.getAsDouble(ARG4));
                    ret = String.valueOf(value4);
                    break;
                case TYPE_REFRESH_DATA:
                    boolean fromUi = values.getAsBoolean(ARG1);
                    // The handler's own context stands in for the client's Context, which never
                    // crosses the boundary.
                    CloudConfigGetter.getInstance().refreshData(this.getContext(), fromUi);
                    break;
                case TYPE_FORCE_REFRESH_DATA:
                    CloudConfigGetter.getInstance().forceRefreshData(this.getContext());
                    break;
                // Unknown codes return null, as do both refresh codes.
                default:
                    break;
            }
            return ret;
        }
    }
}
