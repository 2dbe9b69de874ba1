/*
 * Shows the license page bundled in the app's assets in a WebView with built-in zoom controls.
 */
package jp.welnerio.apkdeveloperscheck;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class License extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        webView = findViewById(R.id.webView);
        // Passing false clears the in-memory cache only, not the cache files on disk.
        webView.clearCache(false);
        webView.loadUrl("file:///android_asset/license.html");
        webView.getSettings().setBuiltInZoomControls(true);
    }
}
