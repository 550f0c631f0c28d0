/*
 * Browser screen opened for an ad link. onCreate reads the URL, an optional fixed title and a
 * bottom-bar flag from the intent extras, wires the back, forward and refresh listeners and the
 * WebPageViewClient, then loads the page. The listeners and the client share the package-visible
 * webView, titleView, refreshButton, loading and title fields. The client sets loading and the
 * refresh icon, and the refresh listener reads loading to choose between stopping and reloading.
 */
package com.quadania.uscreen.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.JsBridge;
import com.quadania.uscreen.layout.WebPageHelper;

/**
 * 广告点击后显示网页的界面
 *
 */
public class WebPageActivity extends UscreenActivity {
    WebView webView;
    TextView titleView;
    ImageButton refreshButton;
    /**
     * True between onPageStarted and onPageFinished; it decides what the refresh button does.
     */
    boolean loading;
    /**
     * Title taken from the intent. While it is non-null, page titles never replace it.
     */
    String title;
    private String url;
    private ImageView backButton;
    private ImageView forwardButton;
    private boolean hideBottomBar;
    private RelativeLayout bottomBar;

    public WebPageActivity() {
        url = null;
        loading = false;
        title = null;
        hideBottomBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage);

        if (getIntent().getExtras() != null) {
            // 获取传递过来的网址
            url = getIntent().getExtras().getString("page_url");
            // 网址没有协议头时补上http://
            url = (url.indexOf("://") == -1) ? ("http://" + url) : url;
            // 设置网站的标题
            title = getIntent().getExtras().getString("title");
            // 是否隐藏下方的返回，前进控件
            hideBottomBar = getIntent().getExtras().getBoolean("is_hidden_bottom_bar");
        }
        // 获取web当前网站的标题
        titleView = (TextView) findViewById(R.id.tv_webpage_title);
        // 获取web下方的返回图标
        backButton = (ImageView) findViewById(R.id.ib_webpage_back);
        // 获取web下方的前进图标
        forwardButton = (ImageView) findViewById(R.id.ib_webpage_forward);
        // 获取web页面的刷新控件
        refreshButton = (ImageButton) findViewById(R.id.ib_refresh);
        // 获取WebView
        webView = WebPageHelper.setupWebView(findViewById(R.id.inc_webpage));
        // 获取web下方的底部控件
        bottomBar = ((RelativeLayout) findViewById(R.id.rl_bottom_bar));
        // 判断是否隐藏
        if (hideBottomBar) {
            // GONE rather than INVISIBLE, so the hidden bar takes no space.
            bottomBar.setVisibility(View.GONE);
        }
        // 设置返回前进控件的事件
        backButton.setOnClickListener(new WebBackClickListener(this));
        forwardButton.setOnClickListener(new WebForwardClickListener(this));
        // 设置刷新事件
        refreshButton.setOnClickListener(new WebRefreshClickListener(this));
        // 设置刷新图标
        refreshButton.setImageResource(R.drawable.buttom_refresh_selector);
        // 设置网页监听
        webView.setWebViewClient(new WebPageViewClient(this));
        // 设置默认的标题
        if (title != null) {
            titleView.setText(title);
        }
        // 默认启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge under the name WebJsUtil. It is added before loadUrl so that
        // the first page already sees it.
        webView.addJavascriptInterface(new JsBridge(this), "WebJsUtil");

        webView.loadUrl(url);
    }

    /* 返回键: 网页可后退时后退,否则关闭页面 */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
