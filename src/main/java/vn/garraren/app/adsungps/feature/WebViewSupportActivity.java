/*
 * Shows a support web page in a WebView with JavaScript enabled, loading the fixed address once in
 * onCreate.
 */
package vn.garraren.app.adsungps.feature;

import android.os.Bundle;
import android.webkit.WebView;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;

public class WebViewSupportActivity extends BaseActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_support);
        webView =  findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://support.example/");
    }
}
