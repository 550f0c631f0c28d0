/*
 * Full-screen activity that can appear over the lock screen and shows one web page from its
 * intent, with a title bar and back, forward and refresh controls. onCreate reads the extras and
 * wires the controls to listeners that act on the package-visible webView, loading and title
 * fields. It then installs PageWebViewClient, enables JavaScript with a bridge named WebJsUtil,
 * and loads the page.
 */
package com.quadania.uscreen.app_lockscreen;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.JsBridge;
import com.quadania.uscreen.layout.WebPageHelper;

public class WebViewActivity extends UscreenActivity {
	
	WebView webView;
	TextView titleView;
	ImageButton refreshButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		this.setContentView(R.layout.webpage);
		
		if ( this.getIntent().getExtras() != null) {
			String pageUrl = this.getIntent().getExtras().getString("page_url");
			int schemeIndex = pageUrl.indexOf("://");
			this.url = (schemeIndex == -1) ? "http://" + pageUrl : pageUrl;
			
			this.title = this.getIntent().getExtras().getString("title");
			
			this.hideBottomBar = this.getIntent().getExtras().getBoolean("is_hidden_bottom_bar");
		}
		
		titleView = (TextView)findViewById(R.id.tv_webpage_title);
		backButton = (ImageView)findViewById(R.id.ib_webpage_back);
		forwardButton = (ImageView)findViewById(R.id.ib_webpage_forward);
		refreshButton = (ImageButton)findViewById(R.id.ib_refresh);
		
		webView = WebPageHelper.setupWebView(findViewById(R.id.inc_webpage));
		
		bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom_bar);
		
		if ( this.hideBottomBar ) {
			bottomBar.setVisibility(View.GONE);
		}
		
		backButton.setOnClickListener(new BackButtonListener(this));
		forwardButton.setOnClickListener(new ForwardButtonListener(this));
		refreshButton.setOnClickListener(new RefreshButtonListener(this));
				
		refreshButton.setImageResource(R.drawable.buttom_refresh_selector);
		
		// The client must be set before loadUrl so that the first load's start and finish events
		// reach PageWebViewClient.
		webView.setWebViewClient(new PageWebViewClient(this));

		// A title passed in the intent stays fixed; PageWebViewClient only fills the title when
		// this is null.
		if ( title != null ) {
			titleView.setText(title);
		}
		
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "WebJsUtil");
        
		webView.loadUrl(url);		
    }
    
	private String url = null;
	boolean loading = false;
	String title = null;
	private boolean hideBottomBar = false;
	private ImageView backButton;
	private ImageView forwardButton;
	private RelativeLayout bottomBar;

    @Override
	public void onBackPressed() {
		if ( this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			super.onBackPressed();			
		}
	}
}
