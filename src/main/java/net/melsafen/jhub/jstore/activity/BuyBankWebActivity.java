package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.melsafen.jhub.jstore.service.URLFactory;
import net.melsafen.jhub.util.AccountUtil;

/**
 * Pays for an item at the bank's gateway: the payment server's gateway page for the item, in a web
 * view. The page ends at an address under ws/ipg/return, which closes this screen.
 */
public class BuyBankWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(URLFactory.URL_BASE + "ws/ipg/return")) {
                    setResult("paid".equals(Uri.parse(url).getQueryParameter("status")) ? RESULT_OK : RESULT_CANCELED);
                    finish();
                    return true;
                }
                return false;
            }
        });
        Uri.Builder gateway = Uri.parse(URLFactory.URL_BASE + "ws/ipg/pay").buildUpon()
                .appendQueryParameter("itemId", String.valueOf(getIntent().getLongExtra("PARAM_ITEM_ID", 0)))
                .appendQueryParameter("type", getIntent().getStringExtra("PARAM_TYPE"))
                .appendQueryParameter("ticket", AccountUtil.getAccountTicket());
        if (getIntent().hasExtra(BuyContentActivityInApp.PARAM_DEVELOPER_PAYLOAD))
            gateway.appendQueryParameter("developerPayload", getIntent().getStringExtra(BuyContentActivityInApp.PARAM_DEVELOPER_PAYLOAD));
        webView.loadUrl(gateway.build().toString());
    }
}
