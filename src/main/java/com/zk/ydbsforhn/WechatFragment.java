/*
 * Fragment whose only behavior is inflating wechat_layout; the data-fetch and menu-click callbacks
 * required by BaseFragment and ITabClickListener do nothing, and getFragment returns this same
 * instance.
 */
package com.zk.ydbsforhn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zk.ydbsforhn.listener.ITabClickListener;

public class WechatFragment extends BaseFragment implements ITabClickListener {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false keeps the view unattached here, since the fragment manager adds the
		// returned root to the container itself.
		return inflater.inflate(R.layout.wechat_layout,container,false);
	}



	@Override
	public void fetchData() {

	}

	@Override
	public BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onMenuItemClick() {

	}

}
