/*
 * Displays the page named by the WEBURL extra in a WebView with JavaScript, DOM storage and zoom
 * on, loading it only if it matches a fixed list of URL prefixes. Links inside the page load in
 * the same WebView, and certificate errors get a dialog whose only button cancels the load. When
 * started with tagFromGcm set, Back at the first page and the Up button start MainActivity instead
 * of closing this screen.
 */
package com.LansaVan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

public class webActivity extends BaseActivity {
    /**
     * Static, so it keeps the most recently requested URL across instances; onCreate overwrites it
     * each time.
     */
    private static String lastUrl = "";
    private WebView webView;
    private boolean openedFromGcm = false;
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only at its start does it open MainActivity
        // or leave the activity.
        if(webView.canGoBack()){
            webView.goBack();
        }
        else if(openedFromGcm) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        else{
            super.onBackPressed();
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        //防止螢幕截圖
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        openedFromGcm = getIntent().getBooleanExtra("tagFromGcm",false);

        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SslWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);

        // The extra must be present, since startsWith is called on it directly; a URL matching
        // none of the prefixes leaves the WebView blank.
        lastUrl = getIntent().getStringExtra("WEBURL");
        if (lastUrl.startsWith("https://") ||
                lastUrl.startsWith("http://fund.insurer.example") ||
                lastUrl.startsWith("file://") ||
                lastUrl.startsWith("http://its.taipei.gov.tw") ||
                lastUrl.startsWith("http://twtraffic.tra.gov.tw/twrail/mobile/home.aspx") ||
                lastUrl.startsWith("http://its.taipei.gov.tw/m/index.aspx?lang=CHT")){
            webView.loadUrl(lastUrl);
        }
    }
    private class SslWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // a page whose certificate fails is not loaded; the SSL error dialog tells the user
            error.getCertificate();
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("SSL 憑證錯誤");
            builder.setMessage("無法驗證伺服器SSL憑證。");
            // Only a negative button is set, and handler.proceed is never called, so the dialog's
            // one action cancels the load.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every followed link inside this
            // WebView; the prefix check in onCreate does not apply to these links.
            webView.loadUrl(url);
            return true;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                if(openedFromGcm){
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }else
                    finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
