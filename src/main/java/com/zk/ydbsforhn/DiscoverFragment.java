/*
 * Tab fragment that inflates discvover_layout and returns itself as the tab's fragment; fetchData
 * and menu clicks do nothing, so BaseFragment's lazy loading triggers no work.
 */
package com.zk.ydbsforhn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zk.ydbsforhn.listener.ITabClickListener;

public class DiscoverFragment extends BaseFragment implements ITabClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discvover_layout, container, false); 
        return view;
    }

	@Override
	public void fetchData() {
		
	}

	@Override
	public BaseFragment getFragment() {
		// The tab host gets this fragment instance itself.
		return this;
	}

	@Override
	public void onMenuItemClick() {

	}	
}
