package com.zk.ydbsforhn.util;

import android.util.Log;

/**
 * 调试Log输出专有类
 * 可通过开关 isDebug来控制，是否输出要调试的log
 */

public class L {
	/**
	 * Every method here is gated by isDebug.
	 */
	private static final String TAG = "way";

	/**
	 * isDebug is public and mutable and is read on each call. Setting it to false silences all
	 * output at once, including calls already in progress.
	 */
	public static boolean isDebug = true;

	/**
	 * debug log
	 * @param msg 输出要调试的信息
	 */

	public static void i(String msg){
		if(isDebug){
			Log.i(TAG, msg);
		}
	}

	/**
	 * debug log
	 * @param msg 输出要调试的信息
	 */

	public static void d(String msg){
		if(isDebug){
			Log.d(TAG, msg);
		}
	}

	/**
	 * debug log
	 * @param msg 输出要调试的信息
	 */

	public static void e(String msg){
		if(isDebug){
			Log.e(TAG, msg);
		}
	}

	/**
	 * debug log
	 * @param msg 输出要调试的信息
	 */

	public static void v(String msg){
		if(isDebug){
			Log.v(TAG, msg);
		}
	}

	/**
	 * debug log with classname as TAG
	 * @param clazz 类的别名
	 * @param msg 输出调试信息
	 */

	public static void i(Class<?> clazz, String msg){
		if(isDebug){
			// The tag is the fully qualified class name, e.g. "com.zk.ydbsforhn.util.L".
			Log.i(clazz.getName(), msg);
		}
	}

	/**
	 * debug log with classname as TAG
	 * @param clazz 类的别名
	 * @param msg 输出调试信息
	 */

	public static void d(Class<?> clazz, String msg){
		if(isDebug){
			Log.i(clazz.getName(),msg);
		}
	}

	/**
	 * debug log with classname as TAG
	 * @param clazz 类的别名
	 * @param msg 输出调试信息
	 */

	public static void e(Class<?> clazz, String msg){
		if(isDebug){
			Log.i(clazz.getName(), msg);
		}
	}

	/**
	 * debug log with classname as TAG
	 * @param clazz 类的别名
	 * @param msg 输出调试信息
	 */

	public static void v(Class<?> clazz, String msg){
		if (isDebug) {
			Log.i(clazz.getName(), msg);
		}
	}

	/**
	 * debug log with user define tag
	 * @param tag 定义的输出标签
	 * @param msg 输出调试信息
	 */

	public static void i(String tag, String msg){
		if(isDebug){
			Log.i(tag, msg);
		}
	}

	/**
	 * debug log with user define tag
	 * @param tag 定义的输出标签
	 * @param msg 输出调试信息
	 */

	public static void d(String tag, String msg){
		if(isDebug){
			Log.i(tag, msg);
		}
	}

	/**
	 * debug log with user define tag
	 * @param tag 定义的输出标签
	 * @param msg 输出调试信息
	 */

	public static void e(String tag, String msg){
		if(isDebug){
			Log.i(tag, msg);
		}
	}

	/**
	 * debug log with user define tag
	 * @param tag 定义的输出标签
	 * @param msg 输出调试信息
	 */

	public static void v(String tag, String msg){
		if(isDebug){
			Log.i(tag, msg);
		}
	}
}
