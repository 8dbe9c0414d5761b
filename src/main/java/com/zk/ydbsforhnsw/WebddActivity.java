/*
 * Hosts a JavaScript-enabled WebView for the "url" and "title" extras, with a back arrow and a
 * reload button. Downloads whose address starts with one of two fixed prefixes are not opened
 * directly. For those, the address is kept in nszm and getTicket requests a ticket through
 * RestLoader. When the reply reaches handleMessage through the Handler bound to this activity, it
 * opens a ticket-bearing address in an external viewer. All other downloads open directly in an
 * external viewer, and onActivityResult passes file-chooser results to the pending upload
 * callbacks.
 */
package com.zk.ydbsforhnsw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebddActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private String nszm;

	private String title;
	private String url;

	private TextView _title;
	private ImageView _sc;
	private ImageView _back;
	private ImageView _close;

	private Button mReload;
	private WebView mWebView;
	private ProgressDisplayer mProgress;

	private Handler handler;

	private String ticket;
	public static final int ACTIVITY_ENCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);

		mProgress = new ProgressDisplayer(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		initView();
		_title.setText(title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_title = (TextView) findViewById(R.id.title);

		mReload = (Button) findViewById(R.id.reload);
		mReload.setOnClickListener(this);

		bar = (ProgressBar) findViewById(R.id.myProgressBar);

		mWebView = (WebView) findViewById(R.id.web);
		// Page scripts can reach a JavaScriptInterface instance under the name "JSInterface".
		mWebView.addJavascriptInterface(new JavaScriptInterface(),
				"JSInterface");
		String url = getIntent().getStringExtra("url");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		
		
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled, so such a page is not displayed.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
	}
	
	
	private File createImageFile() {
		// The file always has the fixed name tmp.png in the external storage root, so every call
		// reuses it. Its path goes into mCameraPhotoPath, which onActivityResult uses when the
		// camera returns no intent.
		File imageFile = new File(Environment.getExternalStorageDirectory()
				+ "/", "tmp.png");
		mCameraPhotoPath = imageFile.getAbsolutePath();
		
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageFile;
	}

	
	/**
	 * The account sent is newnsrsbh when it is set, otherwise sjh. It goes out together with the
	 * download address as the service parameter and MyApplication.mm, and the JSON reply is
	 * handled in handleMessage.
	 */
	private void getTicket(String doubleurl) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		
		String newnsr = "";
		if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
			newnsr = MyApplication.sjh;
		} else {
			newnsr = MyApplication.newnsrsbh;
		}
		
		RestLoader zhuxiao = new RestLoader(
				handler);
		zhuxiao.execute("https://portal-a.example/zjgfdzswj/Login/encodelogin.do?userName="
				+ newnsr + "&service="
				+ doubleurl, "1", MyApplication.mm);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.reload:
			mWebView.setVisibility(View.VISIBLE);
			mWebView.reload();
			break;
		case R.id.left: // 返回
			// Steps back through the WebView history in the same way as onKeyDown, and finishes
			// the activity only when no history is left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				if (!mWebView.canGoBack() && _sc != null){
					_sc.setVisibility(View.GONE);
				}
			} else {
				finish();
			}
			break;
		}
	}

	private String temp = "";
	private boolean showItem = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// temp records the address shown before going back.
			temp = mWebView.getOriginalUrl();
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				if (!mWebView.canGoBack() && _sc != null){
					_sc.setVisibility(View.GONE);
				}
				return true;
			} else {
				// With no history left, finish() runs and the event also falls through to
				// super.onKeyDown.
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			
			
			// nszm must be set before getTicket, because handleMessage later reads it to decide
			// which address to open.
			if (url.startsWith("https://portal-b.example/zjgfdacx/nszm_cx/kjzmNszm/")
					|| url.startsWith("https://portal-b.example/portals/oauth/getNsjlWjxz")) {
				nszm = url;
				getTicket(url);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	private String zfbString;

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// On the older chooser path, a null intent with RESULT_OK counts as a camera capture
			// at mCameraFilePath. A file that exists is announced to the media scanner. The
			// callback then receives the result, even when it is null, and is cleared.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (result == null && intent == null && resultCode == RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// 将照片多媒体通知图片应用更新图片库
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == INPUT_FILE_REQUEST_CODE) {
			if (null == mFilePathCallback)
				return;
			// results stays null on cancel. A null intent falls back to mCameraPhotoPath, and
			// otherwise the intent's data string is used. The callback always receives a value and
			// is then cleared.
			Uri[] results = null;
			// Check that the response is a good one
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					if (mCameraPhotoPath != null) {
						results = new Uri[] { Uri.parse(mCameraPhotoPath) };
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
		}
		return;
	}

	/**
	 * RESTful回调内容
	 */
	@Override
	public boolean handleMessage(Message message) {
		// With arg1 1, what 1 carries the ticket reply, what 2 is forwarded to page script, and
		// what 3 confirms a save.
		if (message.arg1 == 1) {
			if (message.what == 1) {
				mProgress.dismiss();

				String xml = message.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						String result = obj.optString("resultObj");
						// The ticket is the text after the first "?" in resultObj. For example,
						// "x?t=1" gives "t=1", and "x?a?b" keeps only "a". A resultObj without "?"
						// has no index 1, and only JSONException is caught here.
						ticket = result.split("[?]")[1];

						Log.i("pxt", nszm);

						// For the second prefix the returned resultObj is opened as it is.
						// Otherwise the stored download address gets "?" plus the ticket appended.
						if (nszm.startsWith("https://portal-b.example/portals/oauth/getNsjlWjxz")) {
							Uri uri = Uri.parse(result);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else {
							Uri uri = Uri.parse(nszm + "?" + ticket);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (message.what == 2) {
				mProgress.dismiss();

				String xml = message.obj.toString();
				JSONObject obj = null;
				try {
					obj = new JSONObject(xml);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The three reply fields are joined with "&&" into one quoted argument. For
				// example, "000000", "ok" and "done" become
				// javascript:returnCode('000000&&ok&&done').
				mWebView.loadUrl("javascript:returnCode('"
						+ obj.optString("resultCode") + "&&"
						+ obj.optString("resultObj") + "&&"
						+ obj.optString("resultMsg") + "')");

			}
			if (message.what == 3) {
				// 保存成功
				showToast("保存成功！");
				mProgress.dismiss();
			}
		}
		return false;
	}

	/**
	 * Request codes 1 and 2 tell the two chooser paths apart in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	private String mCameraFilePath = null;

	public final static int INPUT_FILE_REQUEST_CODE = 2; 
	private ValueCallback<Uri[]> mFilePathCallback; 
	private String mCameraPhotoPath; 
	private ProgressBar bar;
	
	private String webTitle;
	
	class JavaScriptInterface {
		@JavascriptInterface
		public void processFormInputs(final String data) {
		}
	}
	
	private String ddh;
	
	private static final int SDK_PAY_FLAG = 10;
}
