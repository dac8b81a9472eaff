/*
 * Shows one full-screen WebView that loads the page named by the extras of the intent that started
 * it.
 */
package com.syvalin.mxlock.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class MxWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// the page is the URL with the MID as its query
		Intent intent = getIntent();
		WebView webView = new WebView(this);
		setContentView(webView);
		// The URL must already hold a query: "...?cmd=get" plus "&" plus "mid=M1" gives
		// "...?cmd=get&mid=M1".
		webView.loadUrl(intent.getStringExtra("URL") + "&" + intent.getStringExtra("MID"));
	}
}
