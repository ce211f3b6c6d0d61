/*
 * Plays a stored video full screen inside a WebView. The video address is a storage base followed
 * by the "Url" intent extra. It is wrapped in a small HTML page holding one HTML5 video element,
 * and injected JavaScript starts playback when the page finishes loading. An inner WebChromeClient
 * handles the video's own full-screen mode: it lays the supplied view over the window's decor
 * view, then restores the saved UI flags and orientation on exit. onResume hides the system bars
 * and lets rotation follow the sensor, and onDestroy releases the WebView.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;

public class VideoDownLoadPlayer extends AppCompatActivity {

    private WebView webView;
    private TextView tvTitle;
    private ImageView imgback;
    private String title = "";
    /**
     * Full video address, built as Url.URL_STORAGE plus the "Url" extra and placed as the video
     * src in the generated page.
     */
    private String Url_2="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_down_load_player);
        // addControl must run before tvTitle is used below, and addEvent needs the imgback it
        // finds.
        addControl();
        addEvent();
        Intent intent = getIntent();
        // If the "Url" extra is absent, string concatenation appends the text "null" to the base.
        Url_2 = Url.URL_STORAGE+intent.getStringExtra("Url");
        title = intent.getStringExtra("Title");
        tvTitle.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        // Configuration and loading are posted to the view's message queue, so they run after
        // onCreate returns rather than inline.
        webView.post(() -> {

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // JavaScript must be on for the play() call injected in onPageFinished to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setUserAgentString("USER_AGENT");

            WebClient webClient = new WebClient();
            webView.setWebViewClient(webClient);
            webView.setBackgroundColor(Color.BLACK);

            // Minimal page whose only content is a full-size autoplaying video with controls; the
            // nodownload token in controlsList asks the browser to hide its download option.
            String html = "<div style=\"background:black; width: 100%; height: 100%;\"><div style=\"width: 100%; height: 100%; background:black;\"><video name=\"video\" controlsList=\"nodownload\" autoplay src=\""+Url_2+"\" preload=\"auto\"  controls=\"\" style=\"width: 100%; height: 100%;\"></video></div></div>";
            // Replaces the WebClient set just above; after each page load it calls play() on the
            // first video element of the page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    Log.d("CameraND10Vip","Vào pagefinish");
                    // start playback once the page is loaded
                    webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");

                }
            });
            // Routes the video's full-screen requests to the inner class below, through
            // onShowCustomView and onHideCustomView.
            WebChromeClient webChromeClient = new WebChromeClient();
            webView.setWebChromeClient(webChromeClient);
            webView.loadData(html, "text/html", "UTF-8");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive sticky mode hides the status and navigation bars; it is reapplied on every
        // resume.
        View decorView = this.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void addControl() {
        imgback = findViewById(R.id.imgback);
        tvTitle = findViewById(R.id.tvTitle);
    }

    @SuppressLint("ResourceType")
    private void addEvent() {
        // The back image only closes the activity; onDestroy then releases the WebView.
        imgback.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stops any pending load before destroy frees the WebView, and both happen before
            // super.onDestroy.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
   /**
    * Formats milliseconds as HH:MM:SS, or as MM:SS under one hour. Example: 3,725,000 gives hour
    * 1, minute 62 % 60 = 2 and seconds 5,000 / 1000 = 5, so "01:02:05"; 125,000 gives "02:05".
    */
   public String timeConversion(long millie) {
       int millis = (int) millie;
       int hour = millis / 3600000;
       int minute = (millis / 60000) % 60;
       int seconds = (millis % 60000) / 1000;
       String timeString = "";
       if (hour > 0) {
           timeString = String.format("%02d:%02d:%02d", hour, minute, seconds);
       } else {
           timeString = String.format("%02d:%02d", minute, seconds);
       }
       return timeString;
    }

    @SuppressLint("SetJavaScriptEnabled")
    class WebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
    class WebChromeClient extends android.webkit.WebChromeClient{

        /**
         * The full-screen view currently attached to the decor view, or null when none is shown;
         * both the poster and the show/hide logic depend on it.
         */
        private View customView;
        private int originalSystemVisibility;
        private int originalOrientation;
        private CustomViewCallback customViewCallback;


        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) {
                return null;
            }
                return BitmapFactory.decodeResource(VideoDownLoadPlayer.this.getApplicationContext().getResources(), R.drawable.placehodel_image);

        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView =null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalSystemVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback =null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a view is showing closes the current one and does not show
            // the new view.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView=view;
            // Captured before anything changes, so onHideCustomView can restore the window state
            // exactly.
            this.originalSystemVisibility =getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation =getRequestedOrientation();
            // The callback is kept for onHideCustomView; the view is then added filling the decor
            // view in both directions (-1 is MATCH_PARENT).
            this.customViewCallback=callback;


            ((FrameLayout) getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(3846);

        }
    }

}
