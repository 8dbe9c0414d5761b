/*
 * Runs one startup sequence for subclass screens: set the layout, set FLAG_SECURE on the window,
 * then call initIntentData, initUI and initData in that order.
 */
package gov.velsatia.tpass.depend.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no layout, so setContentView is skipped.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initIntentData();
        initUI();
        initData();
    }

    /**
     * 获取布局layout
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 获取 intent 传递的数据
     */
    protected abstract void initIntentData();

    /**
     * 初始化界面
     */
    protected abstract void initUI();

    /**
     * 初始化数据
     */
    protected abstract void initData();

}
