/*
 * Main screen that shows a WebView under a row of tabs built from a remote menu list. loadConfig
 * fetches the entries asynchronously, adds one equal-width tab per entry with its url as the tag,
 * then clicks the first tab. Each tab click marks that tab selected, stores its url in currentUrl
 * and loads it. onPageStarted compares each starting page with currentUrl to set goExit. goExit
 * decides whether the left button and the back key move through WebView history or leave the
 * screen / open settings.
 */
package com.melvanix.gather1.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanix.gather1.R;
import com.melvanix.gather1.api.ObjectHttpCallback;
import com.melvanix.gather1.api.SystemAPI;
import com.melvanix.gather1.bean.UrlBean;
import com.melvanix.gatherlibrary.utils.Logger;
import com.melvanix.gatherlibrary.utils.ToastUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private LinearLayout mTab;
	/**
	 * True while the page shown is the tab's own page: the left button then opens settings, and
	 * back leaves the screen.
	 */
	private boolean goExit;
	/**
	 * Url of the last tab clicked; null until the first tab loads.
	 */
	private String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getTitleBar().setTitle(R.string.app_name);
		getTitleBar().setDisplayMenuAsIcon(R.mipmap.icon_refresh);
		getTitleBar().setDisplayHomeAsIcon(R.mipmap.icon_set);
		goExit = true;
		mWebView = (WebView) findViewById(R.id.webview);
		mTab = (LinearLayout) findViewById(R.id.tab_host);
		loadConfig();
		initWebView(mWebView);
	}

	@Override
	public void onLeftPressed() {
		if (goExit)
			startActivity(new Intent(this, SettingsActivity.class));
		else
			mWebView.goBack();
	}

	@Override
	public void onRightPressed() {
		mWebView.reload();
	}

	@Override
	public void onBackPressed() {
		// If there is no history, the default back action runs even when goExit is false.
		if (!goExit && mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();

	}

	private void loadConfig() {
		SystemAPI.loadConfig(new ObjectHttpCallback<UrlBean>("menu_list") {
			@Override
			protected void onSuccess(List<UrlBean> list) {
				// With an empty or missing list no tabs are added and no page loads.
				if (list == null || list.isEmpty()) return;
				LayoutInflater inflater = getLayoutInflater();
				for (UrlBean entity : list) {
					ViewGroup group = (ViewGroup) inflater.inflate(R.layout.main_tab, null);
					TextView rb = (TextView) group.getChildAt(0);
					rb.setText(entity.name);
					rb.setOnClickListener(MainActivity.this);
					rb.setTag(entity.url);
					// Width 0 with weight 1 splits the row evenly among the tabs.
					mTab.addView(group, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				// Acts as a tap on the first tab's label, which selects that tab and loads its
				// url.
				onClick(((ViewGroup) mTab.getChildAt(0)).getChildAt(0));
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each tab child must be a group whose first child carries the url tag, as loadConfig
		// builds it.
		int size = mTab.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = ((ViewGroup) mTab.getChildAt(i)).getChildAt(0);
			v.setSelected(v == view);
		}
		loadUrl(view.getTag().toString());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView() {
		mWebView.removeJavascriptInterface("searchBoxJavaBredge_");
	}

	protected void initWebView(WebView view) {
		// API 11-16 expose a JavaScript interface that has to be removed
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			fixWebView();
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUserAgentString("");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		// With caching off, every load and reload fetches from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// non-web schemes are handed to other apps
				if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:///android_asset")) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles the scheme: the link is dropped.
					}
				}
				// Returning true keeps the WebView from loading by itself; web urls are loaded
				// explicitly above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ToastUtil.showToast("加载中");
				// goExit is true when no tab has loaded yet, or the url equals currentUrl exactly,
				// with its last character dropped, or with "/?" turned into "?". Example:
				// currentUrl "a/b" and url "a/b/" match after trimming, so the settings icon
				// stays.
				goExit = currentUrl == null || (currentUrl.equals(url) || url.substring(0, url.length() - 1).equals(currentUrl) || url.replace("/?", "?").equals(currentUrl));
				if (goExit)
					getTitleBar().setDisplayHomeAsIcon(R.mipmap.icon_set);
				else
					getTitleBar().setDisplayHomeAsIcon(R.drawable.ic_arrow_left);
			}
		});
	}

	private void loadUrl(String url) {
		Logger.d("WebView:", url);
		// Stored before loading, so onPageStarted for this page sees the match.
		currentUrl = url;
		mWebView.loadUrl(url);
	}
}
