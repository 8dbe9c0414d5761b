/*
 * Tab page that inflates me_layout as its view; fetchData and onMenuItemClick do nothing, and
 * getFragment returns this instance itself.
 */
package com.zk.ydbsforhn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zk.ydbsforhn.listener.ITabClickListener;

public class ProfileFragment extends BaseFragment implements ITabClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_layout, container, false);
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
