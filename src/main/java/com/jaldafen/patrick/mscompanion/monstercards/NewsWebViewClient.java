/*
 * WebView client that, when a page finishes loading, sets the owning NewsCard's webViewLoaded flag
 * and writes an info entry to the Crashlytics log under the NewsFragment tag.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient 
{
	final NewsCardCallback callback;

	NewsWebViewClient(NewsCardCallback callback) 
	{ this.callback = callback; }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        callback.newsCard.webViewLoaded = true;
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "NewsFragment", "webview has loaded");
    }


}
