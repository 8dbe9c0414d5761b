/*
 * Returns a fresh DefaultHttpClient on each call, so cookies are shared only among requests sent
 * through the same returned instance.
 */
package com.zk.ydbsforhn.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpClient {

	/**
	 * 每次返回一个新的 HttpClient；同一个 client 发出的请求共用它保存的 cookie（会话）。
	 */
	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}
}
