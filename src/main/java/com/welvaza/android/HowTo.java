/*
 * Shows the help page help.html, bundled in the app's assets, in the WebView of the howto layout.
 */
package com.welvaza.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HowTo extends Activity {
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howto);
		WebView web = (WebView) findViewById(R.id.howtoweb);
		web.loadUrl("file:///android_asset/help.html");
    }
}
