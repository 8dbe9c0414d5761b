/*
 * Downloads a file from a server path in the background, writes it to the root of external storage
 * and then starts the system package installer on it. The path given to execute is turned into a
 * full URL by Constant.toServer, and its last segment becomes the local file name. The total
 * length is published first and then the size of each chunk read. When the task finishes, a
 * message with the caller's what code and FLAG_RETURN as arg1 goes to the caller's Handler; the
 * install is started before that message is sent.
 */
package com.zk.ydbsforhn.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zk.ydbsforhn.task.AsyncTaskCompact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Updater extends AsyncTaskCompact<String, String, String> {

    public static final int FLAG_UPDATE = 0;
    public static final int FLAG_RETURN = 1;
    public static final int FLAG_INIT = 2;
    public static final String TAG = "Updater";
    private Context mContext;
    private Handler mHandler;
    /**
     * The what code chosen by the caller, echoed back in the finishing message so one Handler can
     * tell several tasks apart.
     */
    private int what = 0;

    private String mFileName = "";

    public Updater(Context context, Handler handler, int whatFlag){
        mContext = context;
        mHandler = handler;
        what = whatFlag;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpGet get = new HttpGet(Constant.toServer(params[0]));
        Log.i(TAG, "download:" + params[0]);
        // For "a/b/app.apk" this keeps "app.apk"; a path that ends in "/" drops the trailing empty
        // part, so the name is taken from the segment before it.
        String[] vals = params[0].split("/");
        mFileName = vals[vals.length - 1];
        String cacheDir = mContext.getFilesDir().getAbsolutePath();
        // The external storage root replaces the app files directory, so the download is written
        // there.
        cacheDir = Environment.getExternalStorageDirectory().getPath();
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            // Any status other than 200 skips the download and install, and the task still returns
            // "".
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // Tagged "init" so the first progress value can be told apart from the per-chunk
                // byte counts that follow.
                publishProgress(String.valueOf(entity.getContentLength()), "init");

                InputStream content = entity.getContent();

                // append is false, so an older file with the same name is overwritten.
                FileOutputStream out = new FileOutputStream(cacheDir + "/" + mFileName, false);

                int count = 0;
                byte[] bs = new byte[8192];
                while ((count = content.read(bs)) != -1) {
                    publishProgress(String.valueOf(count));
                    out.write(bs, 0, count);
                }

                out.close();
                content.close();
                Log.i(TAG, cacheDir);
                installApk(cacheDir + "/" + mFileName);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // Always sends "" as obj; success or failure is not reported in the message.
        Message msg = Message.obtain(mHandler, what, FLAG_RETURN, 0, s);
        mHandler.sendMessage(msg);
    }


    private void install(String file){
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.setAction(Intent.ACTION_VIEW);
        openFileIntent.setDataAndType(Uri.parse("file://" + file),
                "application/vnd.android.package-archive");
        mContext.startActivity(openFileIntent);
    }

    /**
     * 安装apk
     * @param strFilePath
     */
    private void installApk(String strFilePath){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            Uri apkUri= FileProvider.getUriForFile(mContext,
                    "com.everywhere.trip", new File(strFilePath));
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext may not be an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            mContext.startActivity(install);
        }else{
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openFileIntent.setAction(Intent.ACTION_VIEW);
            openFileIntent.setDataAndType(Uri.parse("file://" + strFilePath),
                    "application/vnd.android.package-archive");
            mContext.startActivity(openFileIntent);
        }
    }
}
