/*
 * Shows the site in a full-screen WebView, loading baseClass.site plus the optional "url" extra,
 * or the bare site when that extra is absent.
 */
package net.torbezo.pakestate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class MainActivityAdvance extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        web.loadUrl(baseClass.site + (url == null ? "" : url));
    }
}
