package com.zk.ydbsforhn;

import static com.zk.ydbsforhn.AccountTest.clickInDialog;
import static com.zk.ydbsforhn.AccountTest.prefs;
import static com.zk.ydbsforhn.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.wo.BdqyNewActivity;
import com.zk.ydbsforhn.wo.DlzcActivity;
import com.zk.ydbsforhn.wo.JbxxActivity;
import com.zk.ydbsforhn.wo.ZcdlBdqyActivity;

import org.junit.Test;

/** Job 8: my enterprises (view, switch, bind, unbind) and updating my basic information. */
public class EnterpriseTest extends AppTestBase {

    /** The older main screen's 我的 -> 切换企业 lists what I act for; a tap switches, 添加 binds, 解除授权 unbinds. */
    @Test
    public void viewSwitchBindUnbindMyEnterprises() {
        MainActivity main = AccountTest.logInWithPhone("13807569008");
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        waitFor("the 我的 tab", () -> tab(main, WoFragment.class) != null);
        tab(main, WoFragment.class).getView().findViewById(R.id.qhqy).performClick();
        JbxxActivity jbxx = launch(nextStarted());
        ListView list = jbxx.findViewById(R.id.list);
        String shown = rows(list);
        assertTrue(shown, shown.contains("海口椰风商贸有限公司 | 91460100MA5RC00001 | 法定代表人"));
        assertTrue(shown, shown.contains("王海明"));

        list.performItemClick(null, 2, 0); // my own natural-person record
        assertEquals("", MyApplication.nsrmc);
        assertEquals("460100198801011234", MyApplication.grnsrsbh);

        jbxx.findViewById(R.id.right).performClick();
        BdqyNewActivity bind = launch(nextStarted());
        row(bind.findViewById(R.id.list), "海口三角梅小吃店").findViewById(R.id.btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("绑定成功！", lastToast());
        assertEquals("海口三角梅小吃店", MyApplication.nsrmc);
        assertEquals("92460100MA5RC00002", prefs().getString("nsrsbh", ""));

        row(list, "海口椰风商贸有限公司").findViewById(R.id.choose).performClick();
        clickInDialog("确定");
        waitFor("the list again", () -> !rows(list).contains("海口椰风商贸有限公司"));
        shown = rows(list);
        assertTrue(shown, shown.contains("海口三角梅小吃店 | 92460100MA5RC00002 | 办税员"));
        assertEquals("解除绑定成功！", lastToast());
    }

    /** The main screen's 我的 -> 个人信息 (基本信息): my name, ID, role and an enterprise's number, then 绑定. */
    @Test
    public void updateBasicInformation() {
        long saved = received("\"sh\":\"91460100MA5RC00001\"");
        MainKxActivity main = loginAs("13807560001");
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        waitFor("the 我的 tab", () -> tab(main, WoKxFragment.class) != null);
        tab(main, WoKxFragment.class).getView().findViewById(R.id.grxx).performClick();
        ZcdlBdqyActivity info = launch(nextStarted());
        assertEquals("基本信息", AccountTest.text(info, R.id.title));
        info.findViewById(R.id.qy).performClick();
        type(info, R.id.xm, "王海明");
        type(info, R.id.sfzh, "460100198801011234");
        info.findViewById(R.id.js).performClick();
        clickInDialog("法定代表人");
        type(info, R.id.swdjh, "91460100MA5RC00001");
        info.findViewById(R.id.sure).performClick();
        Intent login = nextStarted();
        assertEquals(DlzcActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("91460100MA5RC00001", prefs().getString("nsrsbh", ""));
        assertEquals("01", MyApplication.jsdm);
        assertEquals("14601060000", MyApplication.swjgdm);
        assertEquals(saved + 1, received("\"sh\":\"91460100MA5RC00001\""));
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F tab(androidx.fragment.app.FragmentActivity a, Class<F> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) {
                return (F) f;
            }
        }
        return null;
    }

    /** What the list's rows show, as built by its adapter. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(textOf(a.getView(i, null, list))).append(" || ");
        }
        return sb.toString();
    }

    /** The row (as the adapter builds it, listeners set) that shows the text. */
    static View row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (textOf(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }
}
