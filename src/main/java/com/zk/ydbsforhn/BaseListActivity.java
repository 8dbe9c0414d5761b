/*
 * BaseActivity subclass that only declares a private ListView field.
 */
package com.zk.ydbsforhn;

import android.widget.ListView;

public class BaseListActivity extends BaseActivity{
	private ListView _list;
}
