/*
 * Shows one web page in a WebView, chosen by the integer extra "type", with JavaScript, DOM
 * storage and automatic window opening turned on. Links with the whatsapp: scheme are handed to
 * another app by an ACTION_VIEW intent instead of being loaded. On pause the current URL is kept
 * and the view is blanked and paused; on resume it is loaded again.
 */
package eu.brimevel.machine.dubdrumpad.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.brimevel.machine.dubdrumpad.R;

public class WebViewActivity extends AppCompatActivity {

	private WebView webView;
	private String pausedUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false for every other URL, including null, lets the WebView load it
				// itself.
				if (url != null && url.startsWith("whatsapp://")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);

		loadPageByType();
	}

	private void loadPageByType() {
		// Used when there are no extras or the type is not 0 to 3; extras without a "type" key
		// read as 0 and so pick the first page.
		String url = "https://www.beatmaker.example/app_pp_en.html";
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// Bundle.getInt returns 0 for a missing key, so type 0 and an absent key give the same
			// page.
			switch (args.getInt("type")) {
				case 0: {
					url = "https://www.youtube.com/channel/YOUR_CHANNEL_ID";
					break;
				}
				case 1: {
					url = "https://soundcloud.com";
					break;
				}
				case 2: {
					url = "https://www.musixmatch.com";
					break;
				}
				case 3: {
					url = "https://yandex.com/images/search?text=dub%20music";
					break;
				}
			}
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			// Replacing the page stops whatever it was playing. onResume loads the page again.
			pausedUrl = webView.getUrl();
			webView.loadUrl("about:blank");
			webView.onPause();
			// pauseTimers pauses JavaScript timers for every WebView in the process, which is why
			// onResume resumes them.
			webView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			webView.resumeTimers();
			if (pausedUrl != null)
				webView.loadUrl(pausedUrl);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
