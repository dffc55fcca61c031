/*
 * Keeps preferences in the service process's SharedPreferences and lets other processes reach them
 * over IpcProvider. Each typed getter and setter checks RuntimeCheck.IsServiceProcess: in the
 * service process it reads or edits SharedPreferences directly; elsewhere it forwards to
 * ServiceIpcInvoker, which packs preference name, action, type, key and value into ContentValues
 * and calls IpcProvider.invoke. On the service side, ServiceIpcHandler.handleRequest unpacks that
 * request, looks up a helper for the name and calls the same typed method, which now takes the
 * local branch. Get results travel back as text that the invoker parses, and both ends depend on
 * the shared TYPE_, ACTION_ and EXTRA_ constants.
 */
package com.ixvotec.util.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.ipc.AbsIpcProviderHandler;
import com.ixvotec.ipc.IIpcProviderInvoker;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.ISharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据保存在service进程的SharedPreferences中，其他进程通过IpcProvider读写
 */

public class ServicePreferencesHelper implements ISharedPreferences {

    /**
     * Type codes sent over IPC to tell the handler which typed method to call; the invoker and the
     * handler must use the same codes.
     */
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_FLOAT = 5;
    /**
     * Keys under which the invoker puts, and the handler reads, each request field.
     */
    private static String EXTRA_PREF_NAME = "pref_name";
    private static String EXTRA_ACTION = "action";
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_KEY = "key";
    private static String EXTRA_VALUE = "value";
    /**
     * Action codes: a get returns a value as text, while a set returns nothing useful.
     */
    private static final int ACTION_GET = 1;
    private static final int ACTION_SET = 2;

    private Context mContext;
    private String mSharedPreferenceName;
    /**
     * Loaded in the constructor when running in the service process; elsewhere it stays null,
     * because reads and writes there go through mIpcInvoker.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Built in every process but used only on the non-service branches.
     */
    private ServiceIpcInvoker mIpcInvoker = null;

    /**
     * 构造函数
     *
     * @param prefName 在哪个preference 中获取
     */
    public ServicePreferencesHelper(Context context, String prefName) {
        // A null or empty name is rejected before anything else is set up. The application context
        // is kept, not the context passed in.
        if (TextUtils.isEmpty(prefName)) {
            throw new IllegalArgumentException();
        }
        mContext = context.getApplicationContext();
        mSharedPreferenceName = prefName;
        mIpcInvoker = new ServiceIpcInvoker(mSharedPreferenceName);
        if (RuntimeCheck.IsServiceProcess()) {
            mSharedPreferences = mContext.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Reached only from the service-process branches; it loads the preferences lazily if the
     * constructor did not.
     */
    private SharedPreferences getSharedPreferences() {
        RuntimeCheck.CheckServiceProcess();
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * In the service process it reads locally; otherwise it asks the service over IPC. The final
     * defValue return is reached only if the local SharedPreferences comes back null. The other
     * getters follow the same shape.
     */
    @Override
    public long getLongValue(String key, long defValue) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                return sp.getLong(key, defValue);
            }
        } else {
            return mIpcInvoker.getLongValue(key, defValue);
        }
        return defValue;
    }

    @Override
    public boolean getBooleanValue(String key, boolean defValue) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                return sp.getBoolean(key, defValue);
            }
        } else {
            return mIpcInvoker.getBooleanValue(key, defValue);
        }
        return defValue;
    }

    @Override
    public int getIntValue(String key, int defValue) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                return sp.getInt(key, defValue);
            }
        } else {
            return mIpcInvoker.getIntValue(key, defValue);
        }
        return defValue;
    }

    @Override
    public String getStringValue(String key, String defValue) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                return sp.getString(key, defValue);
            }
        } else {
            return mIpcInvoker.getStringValue(key, defValue);
        }
        return defValue;
    }

    @Override
    public float getFloatValue(String key, float defValue) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                return sp.getFloat(key, defValue);
            }
        } else {
            return mIpcInvoker.getFloatValue(key, defValue);
        }
        return defValue;
    }

    /**
     * Local writes go through applyToEditor; in other processes the value is sent to the service.
     * The other setters follow the same shape.
     */
    @Override
    public void setBooleanValue(String key, boolean value) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                Editor editor = sp.edit();
                editor.putBoolean(key, value);
                applyToEditor(editor);
            }
        } else {
            mIpcInvoker.setBooleanValue(key, value);
        }
    }

    @Override
    public void setLongValue(String key, long value) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                Editor editor = sp.edit();
                editor.putLong(key, value);
                applyToEditor(editor);
            }
        } else {
            mIpcInvoker.setLongValue(key, value);
        }

    }

    @Override
    public void setIntValue(String key, int value) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                Editor editor = sp.edit();
                editor.putInt(key, value);
                applyToEditor(editor);
            }
        } else {
            mIpcInvoker.setIntValue(key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                Editor editor = sp.edit();
                editor.putString(key, value);
                applyToEditor(editor);
            }
        } else {
            mIpcInvoker.setStringValue(key, value);
        }
    }

    @Override
    public void setFloatValue(String key, float value) {
        if (RuntimeCheck.IsServiceProcess()) {
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                Editor editor = sp.edit();
                editor.putFloat(key, value);
                applyToEditor(editor);
            }
        } else {
            mIpcInvoker.setFloatValue(key, value);
        }
    }

    /**
     * On API 9 (Gingerbread) and later, apply updates the in-memory values and queues the disk
     * write without blocking. On older versions, commit writes synchronously.
     */
    private void applyToEditor(Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            //Android2.3及以上，使用apply提交
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Client-side proxy used outside the service process. The preference name is fixed at
     * construction and goes with every request, so the service can pick the matching store.
     */
    private static class ServiceIpcInvoker implements ISharedPreferences, IIpcProviderInvoker {

        private String mSharedPreferencesName = null;

        public ServiceIpcInvoker(String prefName) {
            if (prefName == null) {
                throw new IllegalArgumentException();
            }
            mSharedPreferencesName = prefName;
        }

        @Override
        public int getIPDId() {
            return 5;
        }

        /**
         * The default travels with the request, so the service side falls back to it as well. The
         * reply text is parsed; any exception from invoke or from parsing, such as a null or "abc"
         * reply, yields defValue. Example: reply "42" gives 42.
         */
        @Override
        public long getLongValue(String key, long defValue) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_GET);
            cv.put(EXTRA_TYPE, TYPE_LONG);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, defValue);
            try {
                return Long.valueOf(IpcProvider.invoke(cv, this));
            } catch (Exception e) {
                return defValue;
            }
        }

        @Override
        public boolean getBooleanValue(String key, boolean defValue) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_GET);
            cv.put(EXTRA_TYPE, TYPE_BOOLEAN);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, defValue);
            try {
                // Boolean.valueOf gives true only for "true" (ignoring case). Any other text,
                // including null, gives false rather than defValue.
                return Boolean.valueOf(IpcProvider.invoke(cv, this));
            } catch (Exception e) {
                return defValue;
            }
        }

        @Override
        public int getIntValue(String key, int defValue) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_GET);
            cv.put(EXTRA_TYPE, TYPE_INT);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, defValue);
            try {
                return Integer.valueOf(IpcProvider.invoke(cv, this));
            } catch (Exception e) {
                return defValue;
            }
        }

        @Override
        public String getStringValue(String key, String defValue) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_GET);
            cv.put(EXTRA_TYPE, TYPE_STRING);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, defValue);
            // The reply string is returned unparsed, so a null reply comes back as null.
            try {
                return IpcProvider.invoke(cv, this);
            } catch (Exception e) {
                return defValue;
            }
        }

        @Override
        public float getFloatValue(String key, float defValue) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_GET);
            cv.put(EXTRA_TYPE, TYPE_FLOAT);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, defValue);
            try {
                return Float.valueOf(IpcProvider.invoke(cv, this));
            } catch (Exception e) {
                return defValue;
            }
        }

        /**
         * Setters send the value and ignore the reply. Unlike the getters, they catch nothing
         * around invoke.
         */
        @Override
        public void setBooleanValue(String key, boolean value) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_SET);
            cv.put(EXTRA_TYPE, TYPE_BOOLEAN);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, value);
            IpcProvider.invoke(cv, this);
        }

        @Override
        public void setLongValue(String key, long value) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_SET);
            cv.put(EXTRA_TYPE, TYPE_LONG);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, value);
            IpcProvider.invoke(cv, this);
        }

        @Override
        public void setIntValue(String key, int value) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_SET);
            cv.put(EXTRA_TYPE, TYPE_INT);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, value);
            IpcProvider.invoke(cv, this);
        }

        @Override
        public void setStringValue(String key, String value) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_SET);
            cv.put(EXTRA_TYPE, TYPE_STRING);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, value);
            IpcProvider.invoke(cv, this);
        }

        @Override
        public void setFloatValue(String key, float value) {
            ContentValues cv = new ContentValues();
            cv.put(EXTRA_PREF_NAME, mSharedPreferencesName);
            cv.put(EXTRA_ACTION, ACTION_SET);
            cv.put(EXTRA_TYPE, TYPE_FLOAT);
            cv.put(EXTRA_KEY, key);
            cv.put(EXTRA_VALUE, value);
            IpcProvider.invoke(cv, this);
        }
    }

    /**
     * Service-side end of the IPC path. It keeps one helper per preference name, so repeated
     * requests for the same name reuse one SharedPreferences wrapper.
     */
    public static class ServiceIpcHandler extends AbsIpcProviderHandler {

        private Map<String, ISharedPreferences> mPreferencesImpls = new HashMap<String, ISharedPreferences>();

        /**
         * An empty name yields null, which handleRequest answers with null. The first request for
         * a name creates and caches a helper; later requests reuse it.
         */
        private ISharedPreferences getSharedPreferencesImpl(Context context, String prefName) {
            if (TextUtils.isEmpty(prefName)) {
                return null;
            }
            ISharedPreferences sharedPreferences;
            sharedPreferences = mPreferencesImpls.get(prefName);
            if (sharedPreferences == null) {
                sharedPreferences = new ServicePreferencesHelper(context, prefName);
                mPreferencesImpls.put(prefName, sharedPreferences);
            }
            return sharedPreferences;
        }

        @Override
        public String handleRequest(ContentValues cv) {
            // Requires the service process, so the cached helpers take their local branch instead
            // of forwarding over IPC again.
            RuntimeCheck.CheckServiceProcess();
            String prefName = cv.getAsString(EXTRA_PREF_NAME);
            ISharedPreferences pref = getSharedPreferencesImpl(getContext(), prefName);
            if (pref == null) {
                return null;
            }

            int action = cv.getAsInteger(EXTRA_ACTION);
            int type = cv.getAsInteger(EXTRA_TYPE);

            if (action == ACTION_GET) {
                // Each typed result is turned into text by appending it to "". For example int 7
                // is sent as "7". A string result is sent as is, so a null one stays null.
                String ret = "";
                if (type == TYPE_BOOLEAN) {
                    ret += pref.getBooleanValue(cv.getAsString(EXTRA_KEY), cv.getAsBoolean(EXTRA_VALUE));
                } else if (type == TYPE_INT) {
                    ret += pref.getIntValue(cv.getAsString(EXTRA_KEY), cv.getAsInteger(EXTRA_VALUE));
                } else if (type == TYPE_LONG) {
                    ret += pref.getLongValue(cv.getAsString(EXTRA_KEY), cv.getAsLong(EXTRA_VALUE));
                } else if (type == TYPE_STRING) {
                    // Returned directly rather than appended to "", so a stored null stays null
                    // instead of becoming the text "null".
                    return pref.getStringValue(cv.getAsString(EXTRA_KEY), cv.getAsString(EXTRA_VALUE));
                } else if (type == TYPE_FLOAT) {
                    ret += pref.getFloatValue(cv.getAsString(EXTRA_KEY), cv.getAsFloat(EXTRA_VALUE));
                } else {
                    // An unknown type gives null. The invoker maps that to defValue for int, long
                    // and float, to null for string and to false for boolean.
                    return null;
                }
                return ret;
            }

            // An unknown type on a set is ignored, and nothing is written.
            if (action == ACTION_SET) {
                if (type == TYPE_BOOLEAN) {
                    pref.setBooleanValue(cv.getAsString(EXTRA_KEY), cv.getAsBoolean(EXTRA_VALUE));
                } else if (type == TYPE_INT) {
                    pref.setIntValue(cv.getAsString(EXTRA_KEY), cv.getAsInteger(EXTRA_VALUE));
                } else if (type == TYPE_LONG) {
                    pref.setLongValue(cv.getAsString(EXTRA_KEY), cv.getAsLong(EXTRA_VALUE));
                } else if (type == TYPE_STRING) {
                    pref.setStringValue(cv.getAsString(EXTRA_KEY), cv.getAsString(EXTRA_VALUE));
                } else if (type == TYPE_FLOAT) {
                    pref.setFloatValue(cv.getAsString(EXTRA_KEY), cv.getAsFloat(EXTRA_VALUE));
                }
            }

            // Every set, and any unknown action, ends here with null.
            return null;
        }
    }
}
