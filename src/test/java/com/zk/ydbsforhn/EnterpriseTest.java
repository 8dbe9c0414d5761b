/*
 * Exercises the enterprise bindings of a logged-in account and the basic-information form. Checks
 * run against the lists shown, the static fields of MyApplication, the saved preferences and the
 * requests the test server counts. The first two tests log in through the older MainActivity with
 * logInWithPhone and reach the bindings list from WoFragment's qhqy entry. The third uses loginAs
 * and WoKxFragment's grxx entry. Binding, unbinding and saving change what the server later
 * returns, which is why each test uses a different account.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.wo.BdqyNewActivity;
import com.zk.ydbsforhn.wo.DlzcActivity;
import com.zk.ydbsforhn.wo.JbxxActivity;
import com.zk.ydbsforhn.wo.ZcdlBdqyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My enterprises (view, switch, bind, unbind) and updating my basic information. */
public class EnterpriseTest extends AppTestBase {

    /** The older main screen's 我的 -> 切换企业 lists what I act for; a tap switches, 添加 binds, 解除授权 unbinds. */
    @Test
    public void viewSwitchBindUnbindMyEnterprises() {
        MainActivity main = logInWithPhone("13807569008");
        // On this screen, index 3 is the 我的 tab.
        fragmentView(openTab(main, 3), WoFragment.class).findViewById(R.id.qhqy).performClick();
        JbxxActivity jbxx = launch(nextStarted());
        ListView list = jbxx.findViewById(R.id.list);
        // rows builds every adapter row, so rows that are not laid out on screen are still
        // checked.
        String shown = rows(list);
        assertTrue(shown, shown.contains("海口椰风商贸有限公司 | 91460100MA5RC00001 | 法定代表人"));
        assertTrue(shown, shown.contains("王海明"));

        list.performItemClick(null, 2, 0); // my own natural-person record
        // Switching to the person's own record leaves no enterprise name in nsrmc and puts the
        // person's number in grnsrsbh.
        assertEquals("", MyApplication.nsrmc);
        assertEquals("460100198801011234", MyApplication.grnsrsbh);

        // The right button of JbxxActivity opens the binding screen.
        jbxx.findViewById(R.id.right).performClick();
        BdqyNewActivity bind = launch(nextStarted());
        ListView offered = bind.findViewById(R.id.list);
        assertEquals(1, offered.getAdapter().getCount()); // not 三亚南海进出口有限公司: I am none of its officers
        assertTrue(rowText(offered, 0), rowText(offered, 0).contains("法定代表人"));
        // rowShowing finds the row by its shown name, so row order does not matter. That row's btn
        // binds the enterprise.
        rowView(offered, rowShowing(offered, "海口三角梅小吃店")).findViewById(R.id.btn).performClick();
        // A successful bind returns to MainActivity and makes the new enterprise current, both in
        // MyApplication and in the saved nsrsbh preference.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("绑定成功！", lastToast());
        assertEquals("海口三角梅小吃店", MyApplication.nsrmc);
        assertEquals("92460100MA5RC00002", userPreferences().getString("nsrsbh", ""));

        // Back on the earlier list, choose on a row starts the unbind, which asks for confirmation
        // first.
        rowView(list, rowShowing(list, "海口椰风商贸有限公司")).findViewById(R.id.choose).performClick();
        clickInDialog("确定");
        // The list reloads after the unbind. The test waits until the unbound name is gone rather
        // than reading the list at once.
        waitFor("the list again", () -> !rows(list).contains("海口椰风商贸有限公司"));
        shown = rows(list);
        assertTrue(shown, shown.contains("海口三角梅小吃店 | 92460100MA5RC00002 | 法定代表人"));
        assertEquals("解除绑定成功！", lastToast());
    }

    /** Unbinding the enterprise I act for leaves me acting for one still bound, not for the one unbound. */
    @Test
    public void unbindingTheCurrentEnterpriseSwitchesAway() {
        MainActivity main = logInWithPhone("13807569010");
        // Right after login this account is acting for the enterprise it is about to unbind.
        assertEquals("海口椰风商贸有限公司", MyApplication.nsrmc);
        fragmentView(openTab(main, 3), WoFragment.class).findViewById(R.id.qhqy).performClick();
        JbxxActivity jbxx = launch(nextStarted());
        ListView list = jbxx.findViewById(R.id.list);
        rowView(list, rowShowing(list, "海口椰风商贸有限公司")).findViewById(R.id.choose).performClick();
        clickInDialog("确定");
        waitFor("the list again", () -> !rows(list).contains("海口椰风商贸有限公司"));
        // Only that nsrmc no longer names the unbound enterprise is required, not which bound
        // enterprise takes its place.
        assertNotEquals("海口椰风商贸有限公司", MyApplication.nsrmc);
    }

    /** The main screen's 我的 -> 个人信息 (基本信息): my name, ID, role and an enterprise's number, then 绑定; then as 个人 with a tax office. */
    @Test
    public void updateBasicInformation() {
        // received counts everything the server has already seen. The count before the test is
        // therefore kept, and the check later expects exactly one more save.
        long saved = received("\"sh\":\"91460100MA5RC00001\"");
        MainKxActivity main = loginAs("13807560001");
        fragmentView(openTab(main, 3), WoKxFragment.class).findViewById(R.id.grxx).performClick();
        ZcdlBdqyActivity info = launch(nextStarted());
        assertEquals("基本信息", fieldText(info, R.id.title));
        // qy selects the enterprise form; gr, further down, selects the personal one.
        info.findViewById(R.id.qy).performClick();
        type(info, R.id.xm, "王海明");
        type(info, R.id.sfzh, "460100198801011234");
        info.findViewById(R.id.js).performClick();
        clickInDialog("财务负责人");
        type(info, R.id.swdjh, "91460100MA5RC00001");
        info.findViewById(R.id.sure).performClick();
        // The role 财务负责人 does not match what the server holds for this person and enterprise, and
        // the refusal comes as a dialog.
        waitFor("the refusal", () -> textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("与该企业登记的信息不符"));
        clickInDialog("确定");
        info.findViewById(R.id.js).performClick();
        clickInDialog("法定代表人");
        // With 法定代表人 the same entries are accepted.
        info.findViewById(R.id.sure).performClick();
        Intent login = nextStarted();
        // Success starts DlzcActivity, saves the enterprise's number and sets jsdm and swjgdm in
        // MyApplication.
        assertEquals(DlzcActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("91460100MA5RC00001", userPreferences().getString("nsrsbh", ""));
        assertEquals("01", MyApplication.jsdm);
        assertEquals("14601060000", MyApplication.swjgdm);
        // Exactly one save carries this sh, so the refused attempt sent no request with that
        // field.
        assertEquals(saved + 1, received("\"sh\":\"91460100MA5RC00001\""));

        // The same activity, now as a person: a tax office and a gender are chosen from dialogs
        // before submitting.
        info.findViewById(R.id.gr).performClick();
        info.findViewById(R.id.swjgdm).performClick();
        clickInDialog("国家税务总局海口市龙华区税务局");
        info.findViewById(R.id.xingb).performClick();
        clickInDialog("男");
        info.findViewById(R.id.sure).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("登记成功！", lastToast());
        // The person's office code is kept under swjgdmgr, apart from the enterprise's, and sent
        // as a swjgdm element.
        assertEquals("14601060000", userPreferences().getString("swjgdmgr", ""));
        assertTrue(received("<swjgdm>14601060000</swjgdm>") > 0);
    }

    /** What the list's rows show, as built by its adapter. */
    private static String rows(ListView list) {
        // Rows are separated by " || " so they can be told apart from the " | " inside a row. An
        // adapter with no rows gives an empty string, and the adapter must be set before the call.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(rowText(list, i)).append(" || ");
        }
        return sb.toString();
    }
}
