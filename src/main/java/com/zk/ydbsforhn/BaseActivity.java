/*
 * Base Activity that hides the title bar, shows long toasts, and forwards onResume and onPause to
 * every BackPressHandler in a static list. Because the list is shared, handlers hear the lifecycle
 * of whichever subclass is currently active. It also opens the login screen and builds a ticket
 * query string.
 */
package com.zk.ydbsforhn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.wo.DlzcKxActivity;

import java.util.ArrayList;

public class BaseActivity extends Activity{
	/**
	 * Static, so shared by all activities; handlers are notified in insertion order.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must come before setContentView, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			for (BackPressHandler ph : mListeners) {
				ph.activityOnResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler ph : mListeners) {
				ph.activityOnPause();
			}
		}
	}
	
	protected void doLogin(){
        Intent intent = new Intent();
		intent.setClass(this, DlzcKxActivity.class);
		startActivity(intent);
	}
	
	protected String addKxTicket(){
		String url = "";
        String kxTicket = TokenUtil.getInstance().getTicket();
        // A ticket "abc" yields "?ticket=abc".
        url+="?ticket="+kxTicket;
        return url;		
	}
	
	public interface BackPressHandler {
		 void activityOnResume();
		 void activityOnPause();
	}


}
