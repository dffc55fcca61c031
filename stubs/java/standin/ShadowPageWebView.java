// Stands in for the web page's script engine, which Robolectric's WebView lacks: each javascript: URL that
// the app loads back into a page (its callbacks) prints one line `page <- javascript:…`, as the game's stand-in
// prints `game <- …`; the page's own address stays at hand for the start's `screen`.
package standin;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
	private String page;

	@Override
	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (url != null && url.startsWith("javascript:")) {
			System.out.println("page <- " + url);
		} else {
			page = url;
		}
		super.loadUrl(url, additionalHttpHeaders);
	}

	/** The last page loaded, not counting javascript: calls into it. */
	public String getPageUrl() {
		return page;
	}
}
