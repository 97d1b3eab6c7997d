/*
 * Shows a web page in a WebView under a toolbar whose up button closes the activity. onCreate
 * reads a URL, an optional POST body and an optional title from the launching intent. It then
 * either posts the body to the URL or loads the URL directly, and drives a progress bar from the
 * load progress. onPostCreate makes the status bar transparent and pads the content root by the
 * system bar insets.
 */
package com.zalnolix.comuniapp;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.apache.http.util.EncodingUtils;

public class WebviewClass extends AppCompatActivity {

    private WebView webView;
    String url, params, title;
    private ProgressBar pb;

    /**
     * Pads the view by the system bar insets so content sits clear of the status and navigation
     * bars, and returns the insets unchanged.
     */
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat windowInsets) {
        androidx.core.graphics.Insets insetsCompat = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insetsCompat.left, insetsCompat.top, insetsCompat.right, insetsCompat.bottom);
        return windowInsets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_class);
        Toolbar mToolbar = findViewById(R.id.toolbarWebview);
        setSupportActionBar(mToolbar);
        this.getSupportActionBar().setTitle("Comuniapp");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.webView = findViewById(R.id.Webview);
        pb = findViewById(R.id.progressBarWeb);
        // Any exception during setup is only logged, leaving whatever steps had already run in
        // place.
        try {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.url = extras.getString("URL");
                this.params = extras.getString("params");
                this.title = extras.getString("titulo");
            }
            // Without a title extra, the toolbar keeps the fixed app title set above.
            if (title != null) {
                mToolbar.setTitle(title);
            }

            // With params, the page is requested as a POST whose body is the params string turned
            // into bytes by EncodingUtils. Without them, the URL is loaded plainly.
            if (params != null) {
                ComuniappApi.logDebug("Datos: " + url + " - " + params);
                this.webView.postUrl(url, EncodingUtils.getBytes(params, "BASE64"));
            } else {
                this.webView.loadUrl(url);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //Let the webview handle the url
                    return false;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Each callback resets the bar to 0 and then adds the progress, so the bar
                    // ends at the reported value; for example, 40 shows 40. The bar is hidden
                    // again at 100, and the activity's own progress gets the value times 1000.
                    pb.setProgress(0);
                    pb.setVisibility(View.VISIBLE);
                    WebviewClass.this.setProgress(progress * 1000);
                    pb.incrementProgressBy(progress);
                    if (progress == 100) {
                        pb.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("Error encontrado", "WebviewClass - El error es: " + e.toString());
        }
    }

    @Override
    @JavascriptInterface
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity. true is returned for every item, so every item
        // counts as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Configurar la barra de estado
        Window window = getWindow();
        // Lets content draw under a transparent status bar, then pads the content root through the
        // insets listener so the bars cover nothing.
        window.setStatusBarColor(Color.TRANSPARENT);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyInsetsPadding(v, insets));
        }
    }
}
