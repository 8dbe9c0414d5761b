/*
 * Shared constants: web service endpoints, role and document labels, paths under external storage
 * and screen size, plus toServer to retarget a URL's origin. Static values are computed when the
 * class loads, so the storage path and display size reflect that moment.
 */
package com.zk.ydbsforhn.util;

import android.content.res.Resources;
import android.os.Environment;

import java.util.regex.Matcher;

public class Constant {

	// 服务器地址设置：为空时按代码中的地址访问；否则请求发出时替换 scheme://host[:port]
	public static String SERVER = System.getProperty("ydbs.server");

	public static String toServer(String url) {
		if (SERVER == null || SERVER.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(SERVER));
	}

	// WebService 接口：地址、名字空间、方法名
	public enum Param {
		REGIST("http://203.0.113.10:9900/ydbsjk/services/RegistService", "http://service.ydbsjk/", "regist"),
		DES("http://203.0.113.10:9900/ydbsjk/services/DesService", "http://service.ydbsjk/", "query3des"),
		LOGIN("http://203.0.113.10:9900/ydbsjk/services/LoginService", "http://service.ydbsjk/", "login");

		public final String url;
		public final String namespace;
		public final String methodname;

		Param(String url, String namespace, String methodname) {
			this.url = url;
			this.namespace = namespace;
			this.methodname = methodname;
		}
	}

	/**
	 * A mutable pair of an int code and a result string that start as 0 and null.
	 */
	public static class TaskResult {
		public int code;
		public String result;
	}

	// 电子税务局 token 换取 ticket
	public static final String URL_TOKEN2TICKET = "https://etax.hainan.velsatia.gov.cn/DzswjWebKx/login/token2Ticket?token=";

	// 角色名称及代码
	public static final String[] jss = { "法定代表人", "财务负责人", "办税员", "购票员" };
	/**
	 * Parallel to jss: index i gives both the role label and its code.
	 */
	public static final String[] jsdm = { "01", "02", "03", "04" };

	// 证件类型（代码为下标加1）
	public static final String[] ZJLX = { "身份证", "护照", "军官证", "港澳居民来往内地通行证", "台湾居民来往大陆通行证" };
	// 设备类型
	public static final String[] SBLX = { "USB Key", "软证书" };

	// 外部存储根目录（调用处只在其下建一级目录）
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
	/**
	 * Every path ends in "/", so callers can append a name directly.
	 */
	public static final String FILE_ROOT_PATH = SD_PATH + "ydbsforhn/";
	public static final String TEMP_PATH = FILE_ROOT_PATH + "temp/";
	public static final String MENU_PATH = FILE_ROOT_PATH + "menuimg/";

	/**
	 * Read once from the system resources at class load; a later rotation does not update these
	 * values.
	 */
	public static final int DISPLAY_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static final int DISPLAY_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
}
