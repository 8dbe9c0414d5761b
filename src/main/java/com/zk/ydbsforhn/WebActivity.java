/*
 * Shows one web page in a WebView and links it to native features: file picking and camera capture
 * for page uploads, back-key history, and ticket-guarded downloads. Every navigation stays inside
 * this WebView, and a certificate error stops the load. A download under a listed prefix stores
 * its URL in nszm, getTicket sends the request through RestLoader, and handleMessage later opens
 * the ticketed URL in another app. A pending file pick is held in mUploadMessage or
 * mFilePathCallback until onActivityResult answers it and clears it. handleMessage also passes
 * what 2 results into the page's returnCode function.
 */
package com.zk.ydbsforhn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zk.ydbsforhn.util.FileProviderUtil;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one WebView page whose address and header text come from the "url" and "title" intent
 * extras, and receives RestLoader replies through Handler.Callback.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * _back is the header's left icon, and onClick treats it as a second back button.
	 */
	private ImageView _back, _close,_sc;
	private TextView _title;
	/**
	 * nszm holds the download URL that the pending ticket request belongs to, and handleMessage
	 * reads it when the reply arrives. ticket keeps the last ticket text. temp is overwritten with
	 * the page's original URL on every back key press.
	 */
	private String url, title, ddh,webTitle, zfbString,temp = "",nszm,ticket;
	private WebView mWebView;
	private boolean showItem = false;
	private Button mReload;
	private ProgressBar bar;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the framework refuses
		// window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		// The dialog is created before initView so getTicket can show it as soon as the first
		// download starts.
		mProgress = new ProgressDisplayer(this);
  		Intent intent = getIntent();
		// url stays null when the extra is missing. initView reads the same extra again, into a
		// local, and loads from that copy.
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		initView();
		// _title is only assigned inside initView, so the text can be set only after initView has
		// run.
		_title.setText(title);
	}
	/**
	 * One dialog is shared by the whole activity: getTicket shows it and handleMessage dismisses
	 * it.
	 */
	private ProgressDisplayer mProgress;
	/**
	 * It is replaced on every getTicket call, and RestLoader posts its reply to it.
	 */
	private Handler handler;
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		mReload = (Button) findViewById(R.id.reload);
		mReload.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		mWebView = (WebView) findViewById(R.id.web);
		// Page scripts reach JavaScriptInterface through the global name JSInterface; only methods
		// marked @JavascriptInterface are callable.
		mWebView.addJavascriptInterface(
                new JavaScriptInterface(),
                "JSInterface");
		// This local url shadows the field, but both come from the same "url" extra, so they hold
		// the same value.
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 与js交互
		mWebView.loadUrl(url);
		// Each navigation is loaded again in the same view and returns true, so links never open
		// an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时取消加载
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The download listener decides between the ticket flow and handing the URL to another
		// app.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The callback is kept until onActivityResult handles INPUT_FILE_REQUEST_CODE. A
				// new chooser replaces any callback still waiting.
				mFilePathCallback = filePathCallback;
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// createImageFile also records mCameraPhotoPath, and that URI is what the page
				// receives when the camera comes back without a data intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.uriFromFile(WebActivity.this, createImageFile()));
				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");
				// The chooser lists content pickers for any MIME type, and EXTRA_INITIAL_INTENTS
				// adds the camera capture as one more choice.
				Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "选择文件");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
				startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
				// Returning true tells the WebView that the chooser is handled here, so the
				// callback must be answered later, even with null.
				return true;
			}
		});

	}
	/**
	 * Always resolves to the same tmp.png at the external storage root and records its file: URI in
	 * mCameraPhotoPath, which onActivityResult returns when a capture comes back without data. A
	 * failed create is only logged and the File is returned anyway.
	 */
	private File createImageFile() {
		File storageDir = new File(Environment.getExternalStorageDirectory()+"/", "tmp.png");
		mCameraPhotoPath = "file:" + storageDir.getAbsolutePath();

		if (!storageDir.exists()) {
			try {
				storageDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return storageDir;
	}
	/**
	 * Asks the login service for a ticket for the given service URL. The user name is newnsrsbh,
	 * falling back to sjh when newnsrsbh is null or empty. The reply arrives in handleMessage with
	 * arg1 set to 1.
	 */
	private void getTicket(String url) {
		// The dialog stays up until handleMessage dismisses it when the reply comes back.
		mProgress.progress("请稍等...", true);
		// Handler(Callback) binds to the calling thread's looper, so replies run handleMessage on
		// that thread.
		handler = new Handler(this);
		String ss;
		if (TextUtils.isEmpty(MyApplication.share.newnsrsbh)){
			ss=MyApplication.share.sjh;
		}else {
			ss=MyApplication.share.newnsrsbh;
		}
		String ticketUrl="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+ss+"&service="+url;
		new RestLoader(handler).execute(ticketUrl, "1", MyApplication.mm);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left icon behaves like the back key in onKeyDown: it steps back through history
		// first and closes the activity only when no history is left.
		case R.id.left:
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
				// Once going back leaves no earlier page, the _sc icon is hidden.
				if (!mWebView.canGoBack() && _sc != null) {
					_sc.setVisibility(View.GONE);
				}
			} else {
				this.finish();
			}
			break;
		case R.id.reload:
			// The view is made visible before the reload, so the page shows again even if the view
			// was hidden.
			mWebView.setVisibility(View.VISIBLE);
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * Back walks the WebView history first and consumes the key. With no history left the activity
	 * finishes and the event still goes to super.
	 */
	@SuppressWarnings("unused")  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// temp is read before goBack, so it holds the page that is being left, not the page
			// being returned to.
			temp = mWebView.getOriginalUrl();  
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				if (!mWebView.canGoBack() && _sc != null) {
					_sc.setVisibility(View.GONE);
				}
				return true;
			} 
			else{
				finish();  
			}  
			break;  
		}
		return super.onKeyDown(keyCode, event);  
	}

	/**
	 * INPUT_FILE_REQUEST_CODE and ACTIVITY_ENCODE are both 2, and FILECHOOSER_RESULTCODE is 1.
	 * onActivityResult uses only 1 and 2 to pick between the single-URI path and the Uri[] path.
	 */
	public static final int ACTIVITY_ENCODE = 0x2;
	private static final int SDK_PAY_FLAG = 10;
	private static final int FILECHOOSER_RESULTCODE = 1;
	private String mCameraFilePath = null;
	public static final int INPUT_FILE_REQUEST_CODE = 0x02;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Single-URI chooser path. A null result is still delivered so the page's chooser is
		// released, and the callback is cleared so it fires only once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled result or a missing intent counts as no selection.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			// -1 is RESULT_OK, so this covers a capture that reported success without returning
			// data.
			if (result == null && intent == null
					&& resultCode == -1) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// 通知图库更新
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					sendBroadcast(scanIntent);
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == INPUT_FILE_REQUEST_CODE) {
			if (mFilePathCallback == null) {
				return;
			}
			Uri[] results = null;
			// Check that the response is a good one
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					if (mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			// On cancel or on an empty result, null is delivered so the page's file input is
			// released. The callback is then cleared so it is never answered twice.
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
		}
	}

	/**
	 * Only replies tagged arg1 == 1 are handled. what 1 is the ticket reply, 2 is a result handed
	 * to the page's returnCode function, and 3 confirms a save. Returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1==1) {
			if (msg.what==1) {
				mProgress.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(msg.obj.toString());
					String code=json.optString("resultCode");
					// Only the code "000000" counts as success. Any other code shows resultMsg as
					// a toast, and no page is opened.
					if (code.equals("000000")) {
						String value=json.optString("resultObj");
						// The ticket is the text after the first '?'. For "a?b" it is "b".
						String[] aa=value.split("[?]");
						// split gives every piece between '?' characters. For "a?b?c" the array is
						// ["a","b","c"], so ticket becomes "b", the text between the first and
						// second '?'.
						ticket=aa[1];
						Log.i("pxt",nszm+"?"+ticket);
						// For that service the whole resultObj URL is opened. Otherwise the ticket
						// is appended to the saved download URL in nszm.
						if (nszm.startsWith("https://etax.zhejiang.velsatia.gov.cn/portals/oauth/getNsjlWjxz")) {
							Uri uri = Uri.parse(value);
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent);
						}else {
							// For nszm "x" and ticket "t", the URL opened is "x?t".
							Uri uri = Uri.parse(nszm+"?"+ticket);
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent);
						}


					}else{
						String resultMsg=json.optString("resultMsg");
						showToast(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what==2) {
				mProgress.dismiss();
				// A reply that is not JSON is only logged and dropped. The dialog has already been
				// dismissed, so no spinner is left showing.
				JSONObject json=null;
				try {
					json = new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				// optString turns a missing field into an empty string. For code 000000, resultObj
				// "ok" and no resultMsg, the page receives "000000&&ok&&".
				String returnValue = json.optString("resultCode")+"&&"+json.optString("resultObj")+"&&"+json.optString("resultMsg");
				// Passing the value as a quoted JS string literal keeps its quotes and backslashes
				// from ending the call.
				mWebView.loadUrl("javascript:returnCode("+toJsStringLiteral(returnValue)+")");
			}
			if (msg.what==3) {
				showToast("保存成功！");
				mProgress.dismiss();
			}
		}
		// Returning false lets the Handler also call its own handleMessage, which does nothing by
		// default.
		return false;
	}

	/**
	 * A javascript: URL is percent-decoded before it runs, so '%' is escaped after quoting.
	 * Without this, "%41" would reach the page as "A".
	 */
	private static String toJsStringLiteral(String value) {
		// JSONObject.quote adds the surrounding double quotes and escapes quotes, backslashes and
		// control characters, which makes the result a valid JavaScript string literal.
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	class JavaScriptInterface{
		@JavascriptInterface
		public void processFormInputs(String in){
		}
	}
	/**
	 * This callback serves the single-URI request code, FILECHOOSER_RESULTCODE, and is nulled
	 * after one answer.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * This callback serves the Uri[] request code, INPUT_FILE_REQUEST_CODE. It is set in
	 * onShowFileChooser and nulled in onActivityResult.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * createImageFile sets this file: URI string each time the chooser opens.
	 */
	private String mCameraPhotoPath;
	/**
	 * Downloads under the two listed service prefixes go through getTicket, and the URL is kept in
	 * nszm for handleMessage. Any other download is opened by an outside app via ACTION_VIEW.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
				long contentLength) {
			if (url.startsWith("https://etax.zhejiang.velsatia.gov.cn/zjgfdacx/nszm_cx/kjzmNszm/")||url.startsWith("https://etax.zhejiang.velsatia.gov.cn/portals/oauth/getNsjlWjxz")){
				// nszm must be set before getTicket, because handleMessage reads it when the reply
				// comes. A second download before that reply replaces it.
				nszm=url;
				getTicket(url);
			}else {
				// Any other URL goes to whichever app handles ACTION_VIEW for it. If no app can,
				// startActivity throws ActivityNotFoundException.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}
}
