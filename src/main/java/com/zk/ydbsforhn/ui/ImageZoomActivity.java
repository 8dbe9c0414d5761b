/*
 * Shows one image named by the "path" intent extra, scaled on a TouchImageView. onCreate first
 * resolves the extra as a local file through Util.findFile; otherwise it parses it into mUri and
 * finishes with a toast when it is empty or relative. A BitmapLoader then decodes the bitmap on a
 * worker thread, either from the file path with rotation handling or from mUri, and onPostExecute
 * hands it to the view. onDestroy asks the loader to cancel. displayInWebView builds an HTML page
 * that shows a local file in a WebView, vertically centred for the screen size.
 */
package com.zk.ydbsforhn.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.task.AsyncTaskCompact;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.ImageUtils;
import com.zk.ydbsforhn.util.Uris;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片放大、缩小查看页面。
 */
public class ImageZoomActivity extends BaseActivity {
    private static final String TAG = ImageZoomActivity.class.getSimpleName();
    
    private ProgressBar progress;
    private TouchImageView image;
    private Uri mUri;
    
    private BitmapLoader loader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The extra may be a file path or a Uri string; when a file is found it wins and mUri
        // stays null.
        String path = getIntent().getStringExtra("path");
        File file = Util.findFile(path);
        
        if (file == null) {
            mUri = TextUtils.isEmpty(path) ? null : Uri.parse(path);
            // A relative Uri has no scheme, so it is rejected here; failed() runs before
            // setContentView, leaving progress, image and loader null.
            if (mUri == null || mUri.isRelative()) {
                failed();
                return;
            }
        }
        
        setContentView(R.layout.ui_image_zoom);
        progress = (ProgressBar) findViewById(R.id.progress_loading);
        image = (TouchImageView) findViewById(R.id.zoom_image);
        loader = new BitmapLoader();
        // An empty string tells doInBackground to decode from mUri instead of a file path.
        loader.run(file != null ? file.getAbsolutePath() : "");
        
    }
    
    private void failed() {
        Toast.makeText(this, R.string.open_image_error, Toast.LENGTH_SHORT).show();
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loader is null when onCreate returned early through failed().
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void displayInWebView(String path, File file) {
        Log.d(TAG, "-->> start at time: " + System.currentTimeMillis());
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // 自适应垂直居中
        int vspace = 0;
        // inJustDecodeBounds reads only the image size without allocating pixels; if decoding
        // fails, outWidth and outHeight stay -1 and vspace stays 0.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outHeight != -1 && opts.outWidth != -1) {
            // Example: screen height 1280 and image height 600 give (1280 - 600 - 20) / 2 = 330 px
            // of top space; an image taller than 1260 px goes negative and is clamped to 0.
            vspace = (height - opts.outHeight - 20/* screen top margin */) / 2;
            vspace = vspace < 0 ? 0 : vspace;
        }

        WebView mWebView = (WebView) findViewById(R.id.web);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // displaying local image, change the src to show larger image.
        String url = "file://" + file.getAbsolutePath();
        
        // build html
        // width could be either of image's width or width of screen, whichever is
        // smaller
        String html = "<html><head><title>Example</title><meta name=\"viewport\"\""
                + "content=\"width=" + width + ", initial-scale=0.65 \" /></head>"
                + "<body><center><img width=\""+(opts.outWidth < width ? opts.outWidth : width) +"\""+" src=\"" + url + "\" vspace=\""+ vspace +"\" /></center></body></html>";
        Log.d(TAG, "-->> before loadUrl at time: " + System.currentTimeMillis());
        mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        Log.d(TAG, "-->> after loadUrl at time: " + System.currentTimeMillis());
    }
    
    /**
     * 异步加载大图
     */
    private class BitmapLoader extends AsyncTaskCompact<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bt = null;
            int width = Constant.DISPLAY_WIDTH;
            try {
                // A non-empty params[0] is a file path decoded by ImageUtils.tryRotateIfNecessary,
                // bounded by DISPLAY_HEIGHT; an empty one means mUri is decoded by
                // Util.getBitmapByUri, bounded by DISPLAY_WIDTH.
                bt = !TextUtils.isEmpty(params[0]) ?
                        ImageUtils.tryRotateIfNecessary(ImageZoomActivity.this, params[0], Constant.DISPLAY_HEIGHT):
                        Util.getBitmapByUri(ImageZoomActivity.this, mUri, width);
                // A null decode is only logged; it is still returned, and onPostExecute reports
                // the failure.
                if (bt == null) {
                    if (!TextUtils.isEmpty(params[0])) {
                        Log.e(TAG, "PATH " + params[0] + " deocde bitmap failure!!!");
                    } else {
                        Log.e(TAG, "PATH " + mUri.toString() + " deocde bitmap failure!!!");
                    }
                }
                return bt;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } 
            
            // 加载异常时检查该Uri是否能解析出真实路径
            if (TextUtils.isEmpty(params[0]) && mUri != null) {
                String path = Uris.getPath(ImageZoomActivity.this, mUri);
                if (TextUtils.isEmpty(path)) {
                    // doInBackground runs off the UI thread, so the toast has to be posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("该图片不可用，请重新选择");
                        }
                    });
                }
            }

            // bt is always null here, because every path without an exception already returned at
            // the earlier return, so onPostExecute also shows its failure toast.
            return bt;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // The spinner is hidden for both success and failure.
            progress.setVisibility(View.GONE);
            if (result != null) {
                Log.i(TAG, "图片此时应该是已经正常的显示了???");
                image.setImageBitmap(result);
            } else {
                showToast("图片加载失败");
            }
        }
        
    }
}
