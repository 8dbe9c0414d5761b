/*
 * Produces a Uri for a file and puts it on an Intent. From Android N a FileProvider content Uri is
 * used, whose authority is the package name and must match a declared provider, plus read and
 * optional write grant flags; older versions use a plain file Uri with no grants.
 */
package com.zk.ydbsforhn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtil {

    public static Uri uriFromFile(Activity context, File file){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                FileProvider.getUriForFile(context, context.getPackageName()+"", file) : Uri.fromFile(file);
    }

    public static void setIntentDataAndType(Activity context, Intent intent, String type, File file, boolean writeAble){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.setDataAndType(uriFromFile(context,file),type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(writeAble){
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }else{
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, Uri uri, boolean writeAble){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The Uri is used as given, so on N and later it must already be a content Uri for the
            // grant flags to apply.
            intent.setDataAndType(uri,type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(writeAble){
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }else{
            intent.setDataAndType(uri, type);
        }
    }
}
