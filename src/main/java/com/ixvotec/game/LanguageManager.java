/*
 * Loads the translated strings of one locale from a CSV asset into a map and answers lookups by
 * TID. The constructor picks the locale from saved preferences or the system default; init
 * switches locale and reloads when nothing is loaded yet or the locale differs. onLocaleChanged
 * marks the state and starts a background thread that clears the map, parses the CSV, sets mLoaded
 * and wakes waiters with notifyAll. getStringByTid starts a load if none has begun, then waits on
 * the instance monitor until loading finishes. All shared state is read and written under the
 * instance lock, and the parse thread holds that lock for the whole parse.
 */
package com.ixvotec.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * 与多语言处理相关的管理类
 * 当更改语种之后调用init方法进行重新加载
 * 语言包在子线程中异步加载，getStringByTid在加载完成前会阻塞等待
 */
public class LanguageManager {
	
	/** 多语言的csv文件*/
	private static final String LANGUAGE_CVS = "language.csv";
	/**TID的csv的标志section*/
	private static final String SECTION_TID = "TID";
	/**LanguageManager对象*/
	private static LanguageManager sInstance = null;
	/**当前的Locale*/
	private Locale mCurrentLocale = null;
	/**多套语言存储的*/
	private Map<String, String> mLanguageMap = new HashMap<String, String>();
	// 标记是否当前语言包是否加载完成
	private boolean mLoaded = false;
	// 标记是否已开始过加载
	private boolean mLoadStarted = false;
	/**
	 * LanguageManager的私有构造函数
	 */
	private LanguageManager() {
		// Both preference keys default to empty, which is how an unset choice is detected below.
		String language = SharePreferenceHelper.getString(
				"key_language_selected", "");
		String country = SharePreferenceHelper
				.getString("key_country_selected", "");
		// 如果从未设置过，设成当前系统语言
		if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
			// Only when both are empty; if just one is saved, e.g. language "zh" with country "",
			// a Locale("zh", "") is built instead.
			mCurrentLocale = Locale.getDefault();
		} else {
			mCurrentLocale = new Locale(language, country);
		}
	}

	/**
	 * 获取LanguageManager单例对象
	 */
	public static synchronized LanguageManager getInstance() {
		if (sInstance == null) {
			sInstance = new LanguageManager();
		}
		return sInstance;
	}

	/**
	 * 根据语言代码初始化需要展示的多语言文件
	 * @param context
	 * @param language
	 * @param country
	 */
	public void init(Context context, String language, String country) {
		if (language == null) {
			language = "";
		}
		if (country == null) {
			country = "";
		}
		// Same rule as the constructor, with null arguments first turned into empty strings.
		Locale locale = (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) ? Locale
				.getDefault() : new Locale(language, country);
		synchronized (this) {
			if (!mLoaded || !locale.equals(mCurrentLocale)) {
				onLocaleChanged(context, locale);
			}
		}
	}

	/**
	 * 根据key取得对应的多语言文件
	 * 
	 * @param tid
	 *            key TID
	 */
	public String getStringByTid(String tid) {
		synchronized (this) {
			// Blocks until some load finishes. init runs only in the service process, so in any
			// other process the first lookup loads the saved (or system) language itself.
			// Returns null for an unknown tid or when the CSV lacked the needed columns.
			if (!mLoadStarted) {
				onLocaleChanged(GameApp.mContext, mCurrentLocale);
			}
			// wait releases the monitor, which lets the parser thread take the lock it needs to
			// finish and set mLoaded.
			awaitLoadedLocked();
			return mLanguageMap.get(tid);
		}
	}

	/**
	 * 取得当前所在的locale语种
	 * 
	 * @return 当前所在的locale语言
	 */
	public Locale getCurrentLocale() {
		// Read without the lock; right after a change it already reports the new locale even
		// though its strings may still be loading.
		return mCurrentLocale;
	}

	/**
	 * 动态更改弱语言处理
	 * @param context
	 * @param locale
	 */
	private void onLocaleChanged(final Context context, Locale locale) {
		// The flags are set under the lock before the thread starts, so a concurrent
		// getStringByTid sees mLoadStarted true and waits instead of starting a second load.
		synchronized (this) {
			mLoaded = false;
			mLoadStarted = true;
			mCurrentLocale = locale;
		}
		final Runnable parser = new Runnable() {
			@Override
			public void run() {
				// mLoaded becomes true even when parsing fails, so waiters wake up and lookups
				// simply return null for missing keys.
				synchronized (LanguageManager.this) {
					mLanguageMap.clear();
					// The column is chosen from mCurrentLocale as read when this thread holds the
					// lock, not from the locale passed to onLocaleChanged.
					parseCsvFile(context);
					mLoaded = true;
					LanguageManager.this.notifyAll();
				}
			}
		};
		// 异步加载语言包
		new Thread(parser).start();
	}

	/**
	 * 解析CSV文件
	 * @param context
	 */
	private void parseCsvFile(final Context context) {
		InputStream isr = null;
		try {
			final AssetManager assets = context.getAssets();
			if (assets == null) {
				return;
			}
			isr = assets.open("res/DB/language.csv");
			CSVParser parser = null;
			try {
				parser = new CSVParser(new InputStreamReader(isr),
						CSVFormat.DEFAULT);
				// Any IOException or RuntimeException from parsing is logged and swallowed; rows
				// stored before the failure stay in the map.
				parseInner(parser);
			} finally {
				if (parser != null) {
					parser.close();
				}
			}
		} catch (IOException e) {
			Log.d("mys", e.toString());
		} catch (RuntimeException e) {
			Log.d("mys", e.toString());
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					Log.d("mys", e.toString());
				} catch (RuntimeException e) {
					Log.d("mys", e.toString());
				}
			}
		}
	}

	/**
	 * 解析Cvs文件
	 * @param parser CVS
	 * @throws IOException
	 * @throws RuntimeException
	 */
	private void parseInner(CSVParser parser) throws IOException,
			RuntimeException {
		int tidSection = -1;
		int languageSection = -1;
		for (final CSVRecord values : parser) {
			// Record 1 is the header row, used only to find the TID column and the column of the
			// current language.
			if (values.getRecordNumber() == 1) {
				tidSection = getSectionIndex(values, SECTION_TID);
				if (tidSection < 0) {
					// Without a TID or language column the loop stops, leaving the map empty, so
					// every lookup returns null.
					break;
				}
				languageSection = getSectionIndex(values,
						getLanguageColumnName(mCurrentLocale.getLanguage(),
								mCurrentLocale.getCountry()));
				if (languageSection < 0) {
					break;
				}
			} else {
				// A row shorter than either column index makes get throw a runtime exception,
				// ending the parse; a repeated TID overwrites the earlier value.
				String key = values.get(tidSection);
				String value = values.get(languageSection);
				mLanguageMap.put(key, value);
			}
		}
	}

	/**
	 * 获取每一段字段
	 * @param values 一段数值
	 * @param section 需要获取的字段
	 * @return 字段的index .
	 */
	private int getSectionIndex(CSVRecord values, String section) {
		// Matching is exact and case-sensitive, and the first matching column wins.
		for (int i = 0, size = values.size(); i < size; ++i) {
			String value = values.get(i);
			if (TextUtils.equals(value, section)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 等到资源条目加载为止
	 */
	private void awaitLoadedLocked() {
		while (!mLoaded) {
			try {
				// Interrupts are ignored and the loop rechecks mLoaded, so it also survives
				// spurious wakeups.
				this.wait();
			} catch (InterruptedException e) {
				// Do nothing
			}
		}
	}

	/**
	 * 根据当前语种获得对应的字段
	 */
	private String getLanguageColumnName(String language, String country) {
		// Language codes are matched case-insensitively; e.g. zh_HK gives "TW", zh_SG gives "CN",
		// pt_BR gives "PO", and an unlisted code such as "nl" falls back to "EN".
		if ("en".equalsIgnoreCase(language)) {
			return "EN";
		} else if ("zh".equalsIgnoreCase(language)) {
			if ("tw".equalsIgnoreCase(country)
					|| "hk".equalsIgnoreCase(country)
					|| "mo".equalsIgnoreCase(country)) {
				return "TW";
			}
			return "CN";
		} else if ("ar".equalsIgnoreCase(language)) {
			return "AR";
		} else if ("de".equalsIgnoreCase(language)) {
			return "DE";
		} else if ("fr".equalsIgnoreCase(language)) {
			return "FR";
		} else if ("pt".equalsIgnoreCase(language)) {
			return "PO";
		} else if ("es".equalsIgnoreCase(language)) {
			return "ES";
		} else if ("ko".equalsIgnoreCase(language)) {
			return "KR";
		} else if ("ja".equalsIgnoreCase(language)) {
			return "JP";
		} else if ("ru".equalsIgnoreCase(language)) {
			return "RU";
		} else if ("it".equalsIgnoreCase(language)) {
			return "IT";
		} else if ("tr".equalsIgnoreCase(language)) {
			return "TR";
		}  else if ("in".equalsIgnoreCase(language)) {
		    return "IN";
		} else {
			return "EN";
		}
	}
}
