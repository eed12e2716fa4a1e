/*
 * Builds a full-screen WebView in code and loads one of two fixed pages, chosen by the int extra
 * "flg": 1 or 2 loads a page, and any other value, including a missing extra (0), loads nothing. A
 * link whose scheme contains "http" loads in the same WebView; any other scheme goes to the system
 * as an ACTION_VIEW intent in a new task. Back steps through the page history before leaving.
 * onDestroy removes all cookies, clears the cache and destroys the WebView.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class BActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private int flag ;
    @Override
    public void onClick(View view) {
        // Any click routed to this listener closes the screen.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flg",0);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        setContentView(linearLayout);
        LinearLayout.LayoutParams webViewParams;
        webView = new WebView(this);
        webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(webView, webViewParams);

        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        // 设置允许JS弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The static method exists only from KitKat, hence the version check.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 关闭webview中缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 设置可以支持JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);

        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);

        // 根据密度不同设定不同的缩放级别
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity;
        // Zoom follows screen density. For example, a DENSITY_XHIGH (320 dpi) screen gets FAR,
        // while densities not listed, such as XXHIGH, fall to MEDIUM.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_XHIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        }
        webSettings.setDefaultZoom(zoomDensity);
        // WebView 自适应屏幕适配
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置DOM storage可以使用
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件

        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // A value other than 1 or 2 leaves the WebView blank.
        if(flag == 1){
            webView.loadUrl("http://cdnnew.mdownl.cn/resourcelabel/word/Jx3vIlZwq7yyGj9REez.html");
        }
        if(flag == 2){
            webView.loadUrl("http://cdnnew.mdownl.cn/resourcelabel/word/0d1M0Uu04hMXR9IozXP.html");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // A URL with no scheme gives null here. contains() then throws, and the catch
                    // closes the activity and returns false.
                    String scheme = Uri.parse(url).getScheme();
                    if (!scheme.contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // Loads http links itself and returns true, so the WebView does not also
                        // load them.
                        webView.loadUrl(url);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    return false;
                }
            }


           @Override
           public final void onPageFinished(WebView webView, String url) {
               super.onPageFinished(webView, url);
           }

           @Override
           public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
               super.onReceivedError(webView, webResourceRequest, webResourceError);

           }
       });

    }

    @Override
    protected void onDestroy() {
        // CookieSyncManager.getInstance throws unless createInstance has run, so createInstance
        // comes first.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clients are detached before destroy so no callbacks reach the finishing activity.
        // Setting the field to null also makes a second onDestroy skip this block.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history goes to the previous page and consumes the key; without history it
        // calls onBackPressed to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

            // 返回上一页面
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出当前页面
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
