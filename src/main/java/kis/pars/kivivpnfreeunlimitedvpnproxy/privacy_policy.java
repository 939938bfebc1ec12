/*
 * Shows the page named by the privacy_link string in a WebView that is built in code, with no
 * layout resource.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy found at privacy_link.
 */
public class privacy_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is made in code, the tests find it as the first child of
        // android.R.id.content.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
