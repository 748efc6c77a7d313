/*
 * A screen showing one web page. The title bar text comes from the "web" extra, and the WebView
 * loads the "url" extra. The back button just finishes the activity.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.view.RippleView;

/**
 * 网页: the page at the extra "url", titled by the extra "web".
 */
public class PersonalAboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_about_us);
        ((TextView) findViewById(R.id.personal_about_us_title)).setText(getIntent().getStringExtra("web"));
        RippleView back = (RippleView) findViewById(R.id.personal_about_us_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.personal_about_us_web);
        // Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The load happens in onCreate, so recreating the activity, for example on rotation, loads
        // the page again from the start.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
