/*
 * Each test builds WebviewClass under Robolectric from an Intent carrying "URL" and either
 * "titulo" or "params", then reads back the toolbar title and what the WebView was asked to load.
 * Without "params" the page is expected to load by GET, which ShadowWebView records. With it, the
 * page is expected to load by POST, which only the PostingWebView shadow below records, in static
 * fields.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page, started as UiHelper.openPage starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebviewClassTest {

    private static WebviewClass open(Intent intent) {
        // setup() runs create, start, postCreate and resume and makes the activity visible, so a
        // load started in any of those callbacks has happened before the assertions run.
        return Robolectric.buildActivity(WebviewClass.class, intent).setup().get();
    }

    @Test
    public void aLinkIsLoadedByGetUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewClass.class)
                .putExtra("URL", "https://www.example.com/signup").putExtra("titulo", "Crear cuenta");
        WebviewClass page = open(intent);
        assertEquals("Crear cuenta", ((Toolbar) page.findViewById(R.id.toolbarWebview)).getTitle().toString());
        assertEquals("https://www.example.com/signup", shadowOf((WebView) page.findViewById(R.id.Webview)).getLastLoadedUrl());
    }

    /** Robolectric's WebView keeps no record of a POST: this one keeps the last. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * These are static so the test can read them without reaching the shadow instance. They
         * outlive the test and nothing resets them, so only a test that posts should read them.
         */
        static String postedUrl;
        static byte[] postedBody;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            postedUrl = url;
            postedBody = body;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void aFormIsPostedWithItsParameters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewClass.class)
                .putExtra("URL", "https://www.example.com/login").putExtra("params", "login=ana&pass=x");
        WebviewClass page = open(intent);
        // No "titulo" extra was given, so this checks the title the screen falls back to.
        assertEquals("Comuniapp", ((Toolbar) page.findViewById(R.id.toolbarWebview)).getTitle().toString());
        assertEquals("https://www.example.com/login", PostingWebView.postedUrl);
        assertEquals("login=ana&pass=x", new String(PostingWebView.postedBody));
    }
}
