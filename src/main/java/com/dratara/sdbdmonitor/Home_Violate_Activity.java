/*
 * Hosts a WebView that loads one fixed mobile page with JavaScript turned on. Every link clicked
 * inside the page stays in the view. A loading bar shows while each page loads. The back control
 * closes the screen with a push-down animation, and Umeng analytics gets the pause and resume
 * calls.
 */
package com.dratara.sdbdmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Silences the lint warning for setJavaScriptEnabled(true) in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class Home_Violate_Activity extends Activity{

	@ViewInject(R.id.articlepagewebview_common) WebView articlepagewebview_common;
	@ViewInject(R.id.comment_loading_bar) View comment_loading_bar;
	@ViewInject(R.id.tvback) View tvback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_violate_activity);
		
		ViewUtils.inject(this);
		// The settings and the client are set before loadUrl, so that the first page already gets
		// JavaScript and the loading-bar callbacks.
		articlepagewebview_common.getSettings().setJavaScriptEnabled(true); // 使用JS
		articlepagewebview_common.setWebViewClient(new MyWebViewClient()); // webView不跳系统浏览器，点击的链接覆盖在webView上
		articlepagewebview_common.loadUrl("http://m2.weizhang8.cn"); // 加载url
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
    protected void onPause() {
            super.onPause();

            MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
            super.onResume();

            MobclickAgent.onResume(this);
    }
	
	@OnClick(R.id.tvback)
	public void tvbackOnClick(View view) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}
	
	class MyWebViewClient extends WebViewClient {

		/**
		 * Loads the URL in the same view and returns true, so the page never goes out to an
		 * external browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden when each page finishes and shown again by onPageStarted, so the bar follows
			// every navigation, redirects included.
			comment_loading_bar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			comment_loading_bar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}
}
