/*
 * Hosts a web sign-in page inside a WebView and is launched for a result with request code 2000.
 * The launcher passes the page URL and an optional id, which getMId exposes to the sign-in web and
 * chrome clients and the JavaScript bridge created in onCreate. The WebView runs JavaScript with a
 * bridge named "vz", sends the app's user agent and request headers, and blocks new windows, so
 * the whole flow stays in this one view. Opening and closing use matching left and right slide
 * animations.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.celebplus.R;
import com.pelneto.Application;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.web.bridge.JsWebBridge;

public class TwitterSigninActivity extends ToolbarActivity
{

    String                mId;
    LinearLayout loadingLayout;
    WebView               webView;

    /**
     * Same as launchWithId with no id; the extra is still put, as null, so getMId returns null.
     */
    public static void launch(Activity parent, String url)
    {
        Intent intent = new Intent(parent, TwitterSigninActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("mID", (String) null);
        // 2000 is the request code the caller sees in its onActivityResult.
        parent.startActivityForResult(intent, 2000);
    }

    public static void launchWithId(Activity parent, String url, String id)
    {
        Intent intent = new Intent(parent, TwitterSigninActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("mID", id);
        parent.startActivityForResult(intent, 2000);
    }

    public String getMId()
    {
        return mId;
    }

    public void clearState()
    {
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_web_signin;
    }

    @Override
    protected int getToolbarMode()
    {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The transition is set before super.onCreate so it applies to this activity's entry
        // animation.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        setTitleText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_signin));
        // AppContext is set up before the WebView is configured, because the request headers for
        // loadUrl are taken from it.
        AppContext.setup((Context) this);
        // The loading layout starts visible; hiding it is left to the web clients or bridge, which
        // receive this activity.
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        String url = getIntent().getStringExtra("url");
        mId = getIntent().getStringExtra("mID");
        webView = (WebView) findViewById(R.id.signin_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.vz; it must be added before loadUrl so the first
        // page can see it.
        webView.addJavascriptInterface(new JsWebBridge(this, null, webView), "vz");
        String user_string = Application.getUserAgent();
        webView.getSettings().setUserAgentString(user_string);
        webView.setWebViewClient(new SigninWebViewClient(this,null));
        webView.setWebChromeClient(new SigninWebChromeClient(this, null));
        // Turning off multiple windows and script-opened windows keeps pop-ups from opening
        // outside this WebView.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.loadUrl(url, AppContext.getRequestHeaders(TwitterSigninActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's home button is handled, and it closes the activity with the slide-out
        // animation from finish.
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns false even after handling home; the item is not reported as consumed.
        return false;
    }
}
