/*
 * Follows an HTTP redirect chain from a start URL on a background task and hands the address it
 * ends on to a registered listener. Each hop is one GET from simpleHttpGet, which builds a fresh
 * client with 10-second connect and read timeouts, a user agent from getUserAgent, and a redirect
 * handler that refuses to follow, so 301/302 responses come back to the caller. The task loop
 * reads each Location header and stops as soon as MarketUtil judges it a Google Play URL.
 * onPostExecute then passes the result to the listener set with setRegisterListener. getUserAgent
 * needs the Context constructor; with the no-argument one it returns null.
 */
package com.ixvotec.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ParseUrlUtils {

	/**
	 * Receives the address the walk ended on, which may be the start URL, a non-store address or
	 * null.
	 */
	public interface onParsedUrlFinished {
		void GetGooglePlayUrlFinished(String googleUrl);
	}

	/**
	 * Only read by getUserAgent.
	 */
	private Context mContext;

	public ParseUrlUtils() {
		
	}

	public ParseUrlUtils(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Read timeout in milliseconds while waiting for data; REQUEST_TIMEOUT below bounds connection
	 * setup.
	 */
	private static final int SO_TIMEOUT = 10000;
	private static final int REQUEST_TIMEOUT = 10000;
	/**
	 * Caps the number of GETs one task makes, not only the redirects followed.
	 */
	private static final int MAX_REDIRECTS = 20;
	/**
	 * If no listener is set when the task ends, the result is dropped.
	 */
	private onParsedUrlFinished mListener = null;

	public void setRegisterListener(onParsedUrlFinished listener) {
		mListener = listener;
	}

	/**
	 * Returns the raw response, 3xx included, or null when the request throws; every exception is
	 * printed and swallowed, so null is the only failure signal.
	 */
	public HttpResponse simpleHttpGet(String url) {
		HttpResponse response = null;

		BasicHttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter("http.useragent", getUserAgent());

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				REQUEST_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		// 处理重定向，使重定向不自动跳转，判断返回码来处理
		httpclient.setRedirectHandler(new RedirectHandler() {

			// Returning false makes the client hand back the 301/302 itself instead of following
			// it, which lets doInBackground read Location and test each hop against the store.
			@Override
			public boolean isRedirectRequested(
					HttpResponse response, HttpContext context) {

				return false;
			}

			@Override
			public URI getLocationURI(HttpResponse response,
					HttpContext context) throws ProtocolException {
				// Not used for navigation while isRedirectRequested returns false.
				return null;
			}
		});
		HttpContext localContext = new BasicHttpContext();

		try {
			HttpGet httpget = new HttpGet(url);

			response = httpclient.execute(httpget, localContext);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ConnectionPoolTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call has its own client: its connection closes here. The status line and headers
			// stay readable, the body does not.
			httpclient.getConnectionManager().shutdown();
		}
		return response;
	}
	/**
	 * From API 17 the static platform default is used. Below that, reflection is tried on the
	 * hidden settings classes, then on their classic variants, and last a throwaway WebView is
	 * used.
	 */
	public String getUserAgent() {
        String userAgent = null;
        if (mContext == null) {
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(mContext);
            } else {
                try {
                    userAgent = getUserAgentStringByReflection(mContext, "android.webkit.WebSettings", "android.webkit.WebView");
                } catch (Exception e) {
                    try {
                        userAgent = getUserAgentStringByReflection(mContext, "android.webkit.WebSettingsClassic", "android.webkit.WebViewClassic");
                    } catch (Exception e1) {
                        // Last resort: a real WebView is created only to read its settings, and it
                        // is destroyed right after.
                        WebView webview = new WebView(mContext);
                        userAgent = webview.getSettings().getUserAgentString();
                        webview.destroy();
                    }
                }
            }
        }
        return userAgent;
    }

    /**
     * Builds a settings object through its hidden (Context, WebView) constructor with a null
     * WebView and reads getUserAgentString from it. Any reflection failure propagates so
     * getUserAgent can try the next pair of class names. The finally block resets accessibility
     * even when the call throws.
     */
    private  String getUserAgentStringByReflection(Context context, String webSettingsClassName, String webViewClassName) throws Exception {
        Class<?> webSettingsClass = Class.forName(webSettingsClassName);
        Constructor<?> constructor = webSettingsClass.getDeclaredConstructor(Context.class, Class.forName(webViewClassName));
        constructor.setAccessible(true);
        Method method = webSettingsClass.getMethod("getUserAgentString");
        String userAgent = null;
        try {
            userAgent = (String) method.invoke(constructor.newInstance(context, null));
        } finally {
            constructor.setAccessible(false);
        }
        return userAgent;
    }
	
	/**
	 * The pkg, posId and rf fields are not set from the task parameters here.
	 */
	public class asyncGetGooglePlayUrlTask extends
			AsyncTaskEx<String, Void, String> {

		String pkg = "";
		String posId = "";
		String rf = "";
		@Override
		protected String doInBackground(String... params) {
			// At least one parameter is required; only the first one is read.
			String urlString = params[0];
			// Starts as the input, so a first response that is not a redirect returns the start
			// URL unchanged.
			String googlePlayUrl = urlString;
			// Each pass does one GET. The loop ends on a failed request, a status other than
			// 301/302, a missing Location, a Google Play URL, or after MAX_REDIRECTS requests
			// (a cycle, or a chain that never reaches the store), with the last address.
			int hops = 0;
			// Example: A answers 302 to B, B answers 302 to a store URL. That is two GETs, the
			// result is the store URL, and no request is sent to the store itself.
			do {
				HttpResponse response = simpleHttpGet(urlString);
				if (response == null) {
					break;
				}

				StatusLine line = response.getStatusLine();
				if (line == null) {
					break;
				}

				// Read again from the response; line is already known to be non-null.
				int code = response.getStatusLine().getStatusCode();
				// 如果重定向 httpclient不处理，直接返回
				if (code == HttpStatus.SC_MOVED_PERMANENTLY || code == HttpStatus.SC_MOVED_TEMPORARILY) {
					Header header = response.getFirstHeader("Location");
					urlString = null;
					if (header == null) {
						break;
					}
					urlString = header.getValue();
					// Set before the store test, so a chain that stops on a non-store address
					// still returns the last Location seen.
					googlePlayUrl = urlString; // 最后一个重定向的地址就是googlePlay地址
					if (urlString == null)
						break;

					if (MarketUtil.isGooglePlayUrl(urlString)) {
						// 重定向到了googlePlay
						break;
					}
				} else {
					break;
				}
			} while (++hops < MAX_REDIRECTS);
			return googlePlayUrl;
		}

		@Override
		protected void onPostExecute(String googleUrl) {
			// Forwards the result to the listener whether or not it is a store URL, empty and null
			// included.
			if (!TextUtils.isEmpty(googleUrl)
					&& !MarketUtil.isGooglePlayUrl(googleUrl)) {
				onAsyncGetGooglePlayUrlFinished(googleUrl);
			} else {
				onAsyncGetGooglePlayUrlFinished(googleUrl);
			}
		}
	}

	/**
	 * Does nothing when no listener is registered.
	 */
	private void onAsyncGetGooglePlayUrlFinished(String googleUrl) {
		if (mListener != null) {
			mListener.GetGooglePlayUrlFinished(googleUrl);
		}
	}

	/**
	 * Starts the walk and returns the task to the caller. The extra strings travel as params after
	 * the URL.
	 */
	public asyncGetGooglePlayUrlTask AsyncGetGooglePlayUrl(String trackUrl,
			String pkg, String posId, String rf) {
		asyncGetGooglePlayUrlTask task = new asyncGetGooglePlayUrlTask();
		task.execute(trackUrl, pkg, posId, rf);
		return task;
	}

	public asyncGetGooglePlayUrlTask AsyncGetGooglePlayUrl(String trackUrl) {
		asyncGetGooglePlayUrlTask task = new asyncGetGooglePlayUrlTask();
		task.execute(trackUrl);
		return task;
	}

}
