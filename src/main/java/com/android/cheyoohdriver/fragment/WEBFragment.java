/*
 * Shows a web page whose title and address are read from shared preferences, and routes what the
 * page does: its link clicks, file downloads, location prompts, script alerts and share requests.
 * getIntentData reads title and link_url and clears the stored address, initView sets up the
 * WebView and finds the views, and initData loads link_url; initData needs the fields and views
 * set by the two earlier methods. A link with the share prefix is split into a title, an image
 * address and a share address, and a share panel opens. When a share completes, a background
 * network task reports the share address, and the page is reloaded when the reply's error code is
 * 0.
 */
package com.android.cheyoohdriver.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.ShareActivitySuccessNetEngine;
import com.android.cheyoohdriver.network.resultdata.SimpleResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.StringUtil;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TextDialog;
import com.ggeye.siiyti.api.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WEBFragment extends BaseFragment
        implements IDialogBtnClickListener, OnekeyShare.ShareComplete, NetTask.NetTaskListener {

    /**
     * Used as the log tag and also sent as the "from" value when a link is opened in
     * ActivitiesActivity.
     */
    private static String TAG = "WEBFragment";
    WebView mWebView;
    TextView titleTv;
    String title;
    /**
     * The only address this WebView loads in place; any other link is sent to another screen.
     */
    String link_url;
    LoadingView loadingView;
    View noContentView;
    private AppDialog mDialog;
    /**
     * Holds the address of the latest download so that the confirm button of the mobile-network
     * dialog can still start it after the user answers.
     */
    private String mDownLoadUrl;

    /**
     * Compared without regard to case against the start of each link, and a link must be longer
     * than this prefix to count as a share request.
     */
    private static String URL_MATCH_TARGET = "cheyoohaction:shareUrl";
    /**
     * The third quoted value of the latest share link; ShareActivitySuccessNetEngine receives it
     * once a share completes.
     */
    private String mShareUrl;
    private NetTask mNetTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }


    @Override
    protected void getIntentData() {
        if (mContext != null) {
            // Both values default to "" when the key is missing, and that leaves the WebView
            // hidden in initData.
            SharedPreferences sp = mContext.getSharedPreferences(MainActivity.MAIN_BOTTOM_MENU_SETTING, Context.MODE_PRIVATE);
            title = sp.getString("title", "");
            link_url = sp.getString("link_url", "");

            // Clearing link_url lets the stored address be used only once, so a later read finds
            // "" and loads nothing. commit writes the change before it returns.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("link_url", "");
            edit.commit();
        }
    }

    @Override
    protected void initView(View view) {
        initWebView(view);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view_layout);
        noContentView = view.findViewById(R.id.no_content_view);
        titleTv = (TextView) view.findViewById(R.id.title_layout);

    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void initData() {
        // The WebView and wait spinner are shown only when both title and address are present;
        // otherwise the WebView is hidden.
        if (!StringUtil.isEmpty(title) && (!StringUtil.isEmpty(link_url))) {
            titleTv.setText(title);
            mWebView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            // The spinner stays up until onPageFinished hides it.
            loadingView.showWaitView();
        } else {
            mWebView.setVisibility(View.GONE);
        }

        // Loads whenever an address is present, even if the missing title has kept the WebView
        // hidden.
        if (!StringUtil.isEmpty(link_url)) {
            mWebView.loadUrl(link_url);
        }
    }

    /**
     * 配置WebView 属性
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView(View view) {

        mWebView = (WebView) view.findViewById(R.id.fragment_layout_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setDatabaseEnabled(true);

        // Geolocation permission data is kept in the app's private "database" directory.
        String dir = mContext.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                mDownLoadUrl = url;

                // On a GPRS connection the user confirms first through the dialog, and
                // clickSureBtn then uses mDownLoadUrl. Any other network type starts the download
                // at once.
                if (NetWorkUtils.getNetWorkType(mContext) == NetWorkUtils.NETWORK_TRPE.GPRS) {
                    showNetTipDialog();
                } else {
                    DownloadApkService.triggerDownload(mContext, url, null);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.i(TAG, "shouldOverrideUrlLoading: ");

                // Starts as true so that share links and links sent to ActivitiesActivity are
                // consumed and never load in this WebView.
                boolean handled = true;
                if (url != null && url.length() > URL_MATCH_TARGET.length() &&
                        url.substring(0, URL_MATCH_TARGET.length()).equalsIgnoreCase(URL_MATCH_TARGET)) {
                    String[] params = parseUrl(url, 3);
                    mShareUrl = params[2];
                    LogUtil.i(TAG, "title: " + params[0] + " icoUrl:" + params[1] + " shareUrl:" + mShareUrl);
                    showShare(params[0], params[1], params[2]);
                } else if (url != null) {
                    // Only an exact match with link_url goes to the default handler, which returns
                    // false and so lets this WebView load it.
                    if (!StringUtil.isEmpty(link_url) && url.equals(link_url)) {
                        handled = super.shouldOverrideUrlLoading(mWebView, url);
                    } else {
                        // Any other address opens in ActivitiesActivity with the address and this
                        // fragment's tag.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("from", TAG);
                        gotoActivity(ActivitiesActivity.class, bundle);
                    }
                } else {
                    handled = super.shouldOverrideUrlLoading(mWebView, url);
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that initData showed, once any page finishes.
                loadingView.hideWaitView();
                super.onPageFinished(view, url);

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty page title replaces the title read from preferences.
                if (!StringUtil.isEmpty(title)) {
                    titleTv.setText(title);
                }

                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Asks the user about location access for the requesting origin. Refusing answers
                // false without remembering the choice, and allowing answers true and remembers
                // it.
                final TextDialog dialog = new TextDialog(mContext);
                dialog.showTitle(R.string.tip);
                dialog.setContent("\"" + origin + "\"" + getString(R.string.dialog_text_use_location));
                dialog.showButton1(getString(R.string.dialog_text_refuse),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                callback.invoke(origin, false, false);
                                dialog.dismiss();
                            }
                        });
                dialog.showButton2(getString(R.string.dialog_text_allow),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                callback.invoke(origin, true, true);
                                dialog.dismiss();
                            }
                        });
                // The dialog is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    dialog.show();
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message,
                                     JsResult result) {
                // Replaces the browser's alert with a HintDialog. Because result.cancel() is
                // called at once, the script carries on without waiting for the user, and
                // returning true marks the alert as handled.
                final HintDialog dlg = new HintDialog(mContext);
                dlg.setContent(message);
                dlg.showTitle(getString(R.string.tip));
                dlg.setOnClickListener(getString(R.string.sure),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dlg.cancel();

                                if (message != null && (message.contains("已过期或已取消"))) {
                                }
                            }
                        });
                result.cancel();
                if (getActivity() != null) {
                    dlg.show();
                }

                return true;
            }


        });


    }

    /**
     * Builds a OnekeyShare panel for the page: the title, the address, text made of the title plus
     * a space plus the address, and the image only when one is given. For WeChat, WeChat Moments
     * and QQ the text is cut to the title alone.
     */
    private void showShare(String title, String imgUrl, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(title);
        oks.setUrl(url);
        oks.setComment(getString(R.string.share));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setText(title + " " + url);
        if (!TextUtils.isEmpty(imgUrl)) {
            oks.setImageUrl(imgUrl);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams sp) {
                String name = platform.getName();
                if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)||name.equals(QQ.NAME)) {
                    // 修改sp.text的内容，但是不能影响其他平台的内容
                    sp.text = title;
                    if (sp instanceof WechatHelper.ShareParams) {
                        WechatHelper.ShareParams wechatSp = (WechatHelper.ShareParams) sp;
                        // web page share type
                        wechatSp.shareType = 4;
                        wechatSp.text = title;
                    }
                }
            }
        });
        oks.setSilent(false);
        // Registers this fragment to get the completion callback, which leads to shareSuccess and
        // then the network report.
        oks.setShareComplete(this);

        oks.show(mContext);

    }

    /**
     * Collects each single-quoted part of url in order and URL-decodes it as UTF-8 into an array
     * of len slots; slots with no match stay null. For example, x'a%20b'y'c' with len 3 gives {"a
     * b", "c", null}. The lazy .*? stops each match at the next quote.
     */
    private String[] parseUrl(String url, int len) {
        String[] paras = new String[len];
        int cnt = 0;
        Pattern p = Pattern.compile("'(.*?)'");
        Matcher m = p.matcher(url);

        while (m.find()) {
            String s = m.group(1);
            if (s != null) {
                try {
                    paras[cnt++] = URLDecoder.decode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                paras[cnt++] = "";
            }
        }

        return paras;
    }

    private void startShareNetTask() {
        // Reports the shared address, using tag 1, on a new thread, and this fragment receives the
        // result callbacks.
        BaseNetEngine engine = new ShareActivitySuccessNetEngine(mShareUrl);
        mNetTask = new NetTask(mContext, engine, 1);
        mNetTask.setListener(this);
        new Thread(mNetTask).start();

    }

    @Override
    public void shareSuccess() {
        LogUtil.e(TAG, "分享成功");
        startShareNetTask();
    }


    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        SimpleResultData result = (SimpleResultData) engine.getResultData();
        // An error code of 0 means the server accepted the share, so the original page is
        // reloaded.
        if (result != null && result.getErrorCode() == 0) {
            LogUtil.e(TAG, "刷新成功");
            mWebView.loadUrl(link_url);
        }
    }

    @Override
    public void onTaskRunError(int tag) {

    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    /**
     * A one-button dialog with a title and a message, built from the hint_dialog layout. The
     * constructor runs init, so the setters always find their views.
     */
    public class HintDialog extends Dialog {
        private TextView mTitleTv, mContentTv;
        private Button mConfirmButton;

        public HintDialog(Context context) {
            super(context, R.style.custom_dialog_theme);
            init();
        }

        private void init() {
            // The title feature has to be requested before setContentView, or Android throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.hint_dialog);
            mTitleTv = (TextView) this.findViewById(R.id.hint_dialog_title_tv);
            mContentTv = (TextView) this.findViewById(R.id.hint_dialog_content_tv);
            mConfirmButton = (Button) this.findViewById(R.id.hint_dialog_button1);
        }

        public void setContent(String content) {
            // A null or empty message leaves the layout's default text in place.
            if (content != null && !"".equals(content)) {
                mContentTv.setText(content);
            }
        }

        public void showTitle(String text) {
            mTitleTv.setText(text);
        }

        public void setOnClickListener(String text, View.OnClickListener listener) {
            mConfirmButton.setText(text);
            mConfirmButton.setOnClickListener(listener);
        }

    }

    private void showNetTipDialog() {
        // The dialog is created on first use and then reused.
        if (mDialog == null) {
            initNetTipDialog();
        }
        mDialog.show();
    }

    private void initNetTipDialog() {
        mDialog = new AppDialog(mContext);
        mDialog.setMessageText(getString(R.string.dialog_network_disavaiable));
        // The confirm button leads to clickSureBtn, which starts the stored download. The cancel
        // button does nothing.
        mDialog.setDialogBtnClickListener(this);
    }

    @Override
    public void clickSureBtn() {
        DownloadApkService.triggerDownload(mContext, mDownLoadUrl, null);
    }

    @Override
    public void clickCancelBtn() {

    }

}
