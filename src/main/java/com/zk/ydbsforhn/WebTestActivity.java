/*
 * Shows a web page without a title bar: the caller passes the page address in the "url" extra and
 * the heading text in the "title" extra.
 */
package com.zk.ydbsforhn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;

public class WebTestActivity extends Activity{

	private WebView web;
	private TextView _title;
	private ImageView _back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.web);
		web = (WebView) findViewById(R.id.web);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// A missing "title" extra gives null, and setText(null) leaves the heading empty.
		String title = intent.getStringExtra("title");
		
		_title = (TextView) findViewById(R.id.title);
		_title.setText(title);
		
		web.loadUrl(url);
		// JavaScript is enabled after loadUrl has been called, and the zoom level uses
		// WebSettings.ZoomDensity.FAR.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		

		
	}
	
	
}
