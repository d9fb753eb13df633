/*
 * Shows a web page whose URL and fallback title arrive as intent extras, inside a WebView with a
 * title bar offering back and share. The page title replaces the fallback title once the page
 * supplies one, and a progress bar tracks loading. Scripts on the page can call back into the
 * activity through an object named "android" to open an image viewer or a user profile. The back
 * key steps through the WebView history before it leaves the activity. Lifecycle pause and resume
 * are passed on to the WebView.
 */
package com.renvirio.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TWebBrowserActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private WebView mWebView;
    private ProgressBar mLoadingPb;

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_browser);

        // Either extra may be absent. The URL is passed to the WebView as it is, while sharing
        // checks for an empty URL first.
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");

        // initView must run first because it assigns mWebView, which loadUrl uses.
        initView();
        loadUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title from the intent shows until the page reports its own title.
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mTitle, TitleBar.RightType.ICON_SHARE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showShareDialog();
            }
        });

        mWebView = (WebView) findViewById(R.id.wvPage);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        Utils.initWebViewSettings(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Both this callback and onReceivedTitle set the title, in whichever order they
                // fire. An empty page title falls back to the intent title, so the bar never goes
                // blank.
                if (TextUtils.isEmpty(view.getTitle())) {
                    mTitleBar.setTitle(mTitle);
                } else {
                    mTitleBar.setTitle(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                if (TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(mTitle);
                } else {
                    mTitleBar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar hides at 100 and reappears on the next navigation, as soon as progress
                // drops below 100 again.
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    if (mLoadingPb.getVisibility() == View.GONE) {
                        mLoadingPb.setVisibility(View.VISIBLE);
                    }
                    mLoadingPb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Registers JsInteration under the name "android", so page scripts call
        // android.getImg(...) and android.userInfo(...). Only methods annotated with
        // @JavascriptInterface can be reached.
        mWebView.addJavascriptInterface(new JsInteration(), "android");
    }

    /**
     * Methods here are invoked by page JavaScript, not by the activity itself.
     */
    public class JsInteration {

        @JavascriptInterface
        public void getImg(String urls, int position) {

            // urls must be a JSON array string; a two-element array gives two PicInfo entries, and
            // position is passed on unchanged. Malformed JSON is only logged and no viewer opens.
            try {
                JSONArray jarrUrls = new JSONArray(urls);

                List<PicInfo> picInfos = new ArrayList<PicInfo>();

                for (int i = 0; i < jarrUrls.length(); ++i) {
                    PicInfo picInfo = new PicInfo();
                    picInfo.setPic(jarrUrls.optString(i));
                    picInfos.add(picInfo);
                }

                Utils.startPicImagesActivity(TWebBrowserActivity.this, picInfos, position);
            } catch (JSONException e) {
                LogUtils.loge(e);
            }
        }

        @JavascriptInterface
        public void userInfo(String guestId) {

            // The guestId from the page is forwarded as it is, with an empty string as the third
            // argument.
            Utils.startUserInfoActivity(TWebBrowserActivity.this, guestId, "");
        }
    }

    private void loadUrl() {

        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first moves through the page history. It finishes the activity only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showShareDialog() {

        // The dialog uses the URL's host as its text. A URL with no host, such as an opaque or
        // relative one, shows no dialog at all.
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);

            String title = uri.getHost();

            if (!TextUtils.isEmpty(title)) {
                ShareCenter.getInstance().setType("brower");
                ShareCenter.getInstance().setChannel("");
                // ShareCenter is set to type "brower" with an empty channel before the dialog is
                // built, so the dialog sees these values.
                ShareMenuDialog dialog = new ShareMenuDialog(this, getString(R.string.share_app_title), title, getIcon(), mUrl, 5,
                        null);

                dialog.show();
            }
        }
    }

    private Bitmap getIcon() {

        // Provides the launcher icon as the thumbnail for the share dialog.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
        return drawable.getBitmap();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Forwarding these calls lets the WebView pause and resume along with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        mWebView.onPause();
    }
}
