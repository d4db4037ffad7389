package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void loadsThePolicyAndTurnsMailtoLinksIntoASendIntent() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://www.policy-site.example/policy.html", web.getLastLoadedUrl());

        // The client claims mailto links by returning true. It turns them into ACTION_SEND, with
        // the recipient in EXTRA_EMAIL and the subject query value in EXTRA_SUBJECT.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:a@mail.example?subject=Hi"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"a@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Any other URL is loaded in the same WebView. The return value is not checked here.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.policy-site.example/terms.html");
        assertEquals("https://www.policy-site.example/terms.html", web.getLastLoadedUrl());

        // The title bar's back view finishes the activity.
        activity.findViewById(R.id.tv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
