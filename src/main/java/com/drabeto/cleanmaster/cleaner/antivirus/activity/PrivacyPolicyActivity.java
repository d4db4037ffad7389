/*
 * Shows the privacy policy page in a WebView with a progress bar and keeps link navigation inside
 * the WebView. Mailto links are handed to a send intent instead. Back steps through the WebView
 * history before leaving the activity, while the title-bar back control always finishes at once.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class PrivacyPolicyActivity extends BaseActivity {

    private WebView webView = null;
    ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        progressBar.setMax(100);

        webView.setWebViewClient(new PolicyWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Any exception from enabling JavaScript is ignored, and the page still loads.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {

        }
        ((TextView)findViewById(R.id.txt_title)).setText(getResources().getString(R.string.privacy_policy));

        webView.loadUrl("https://www.policy-site.example/policy.html");

        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Resets to 0 at 100 so that a finished load leaves an empty bar rather than a full
            // one.
            if (newProgress == 100)
                progressBar.setProgress(0);
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setProgress(0);
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(i);
                view.reload();
            } else {
                // open web URL links in app
                view.loadUrl(url);
            }
            return true;
        }
    }
}
