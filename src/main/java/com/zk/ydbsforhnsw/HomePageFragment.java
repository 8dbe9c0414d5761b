/*
 * Builds the home screen: a banner fragment, several entry buttons and a message list whose header
 * row holds two tab buttons and a status text. Each network request creates a new Handler bound to
 * this fragment and passes a URL plus a numeric tag to a loader, and handleMessage handles the
 * reply in the branch whose msg.what matches that tag. Replies for tags 5 and 6 fill wdxxList,
 * getData turns it into the map list mData, and a fresh MyAdapter shows mData. Invoice application
 * needs two calls in order: tag 1 fetches a login ticket into the ticket field, and only then does
 * tag 2 send that ticket to load the user's enterprises.
 */
package com.zk.ydbsforhnsw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.dt.FpMenuActivity;
import com.zk.ydbsforhnsw.home.HomeDkfpActivity;
import com.zk.ydbsforhnsw.home.HomeGgActivity;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.WdxxModel;
import com.zk.ydbsforhnsw.ui.BannerFragment;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.wo.CamerTempActivity;
import com.zk.ydbsforhnsw.wo.WdxxActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomePageFragment extends BaseFragment implements OnClickListener {

    /**
     * Replaced by the "title" argument when the fragment was created with arguments; otherwise
     * keeps this default.
     */
    String mTitle = "Default";
    String TITLE = "title";
    String TABLE = "menu_gg";
    private LinearLayout _sys;
    private LinearLayout _wdxx;

    private LinearLayout _ydxx;
    private LinearLayout _bsll;
    private LinearLayout _fpdk;
    private LinearLayout _fpsl;
    private TextView _message;
    private TextView _tx;
    private ListView _list;
    private View _view_wdxx;
    private View _view_ydxx;

    /**
     * One dialog is kept and reused; it is created on first need and reset before each use so old
     * content is not repeated.
     */
    private UIDialog btnMenu;
    /**
     * Query string taken from the tag 1 reply and appended by getYbdqylb, so it must be set before
     * that call.
     */
    private String ticket;
    /**
     * Copy of the banner text, restored in onCreateView so a recreated view shows the last message
     * line without a new request.
     */
    private String messageText;
    private List<WdxxModel> wdxxList = new ArrayList<WdxxModel>();

    /**
     * Request code passed to startActivityForResult when the scan activity is launched.
     */
    public static final int ACTIVITY_ENCODE = 2;

    private int step = 0;

    /**
     * Set by the first tag 5 reply, even an empty one, so later onCreateView calls skip the
     * automatic unread-message load.
     */
    private boolean doWdxx = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        // The banner is placed through the host activity's fragment manager into the frameLayout
        // container of this layout.
        View v = inflater.inflate(R.layout.fragment_homepage, null);
        TextView view1 = (TextView) v.findViewById(R.id.title);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BannerFragment bf = new BannerFragment();
        bf.setContent(getActivity());
        ft.replace(R.id.frameLayout, bf);
        ft.commit();

        // In a proxy environment a long toast warns that the app cannot be used, and the host
        // activity is finished.
        if (MyApplication.isProxy) {
            Toast.makeText(getActivity(), "为安全起见，代理环境不能使用此软件！", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        

        _message = (TextView) v.findViewById(R.id.message);
        _sys = (LinearLayout) v.findViewById(R.id.sys);
        _sys.setOnClickListener(this);


        _fpdk = (LinearLayout) v.findViewById(R.id.fpdk);
        _fpdk.setOnClickListener(this);

        _bsll = (LinearLayout) v.findViewById(R.id.bsll);
        _bsll.setOnClickListener(this);

        _fpsl = (LinearLayout) v.findViewById(R.id.fpsl);
        _fpsl.setOnClickListener(this);

        _list = (ListView) v.findViewById(R.id.list);
        // The list is hidden while its header and adapter are set up and shown again below.
        _list.setVisibility(View.GONE);
        _list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // The header row holds the two message tabs and the status text _tx, so those views are
        // found in it and not in the fragment layout.
        View convertView_top = getActivity().getLayoutInflater().inflate(R.layout.item_sy_wdxx, null);
        // Before Android 4.4 a header must be added before setAdapter, so this call comes ahead of
        // the adapter below.
        _list.addHeaderView(convertView_top);

        _wdxx = (LinearLayout) convertView_top.findViewById(R.id.wdxx);
        _wdxx.setOnClickListener(this);
        _ydxx = (LinearLayout) convertView_top.findViewById(R.id.ydxx);
        _ydxx.setOnClickListener(this);
        _view_wdxx = (View) convertView_top.findViewById(R.id.view_wdxx);
        _view_ydxx = (View) convertView_top.findViewById(R.id.view_ydxx);
        _tx = (TextView) convertView_top.findViewById(R.id.tx);

        _tx.setVisibility(View.VISIBLE);
        _list.setVisibility(View.VISIBLE);

        // mData must be assigned before the adapter is attached, because MyAdapter.getCount reads
        // mData.size() directly.
        mData = getData();
        adapter = new MyAdapter(getActivity());
        _list.setAdapter(adapter);

        // Skipped once a tag 5 reply has been handled; when no user is logged in ("1" means logged
        // in) the header shows a login prompt instead.
        if (!doWdxx) {
            if (MyApplication.isLogin.equals("1")) {
                getWdxx();
            } else {
                _tx.setText("请先登录!");
            }
        }

        // Restores the cached banner text; before any message reply this is null and the TextView
        // shows empty text.
        _message.setText(messageText);

        return v;
    }

    /**
     * 设置消息到列表数据
     */

    private List<Map<String, Object>> getData() {
        // A new list is made on each call, so the previous mData stays unchanged for any adapter
        // still using it.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < wdxxList.size(); i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("messageid", wdxxList.get(i).getMessageid());
            map.put("title", wdxxList.get(i).getTitle());
            // 转换收信日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // sendtime must be a decimal count of milliseconds; anything else is shown as received.
            // For example, "1500000000000" is formatted in the device's default time zone.
            try {
                // new Long(String) parses a decimal string and throws NumberFormatException for
                // anything else, including an empty string, which sends control to the catch
                // branch.
                Long time = new Long(wdxxList.get(i).getSendtime());
                String d = format.format(time);

                map.put("sendtime", d);
            } catch (NumberFormatException e) {
                map.put("sendtime", wdxxList.get(i).getSendtime());
            }
            map.put("content", wdxxList.get(i).getContent());
            map.put("msgtype", wdxxList.get(i).getMsgtype());
            list.add(map);
        }
        return list;
    }

    /**
     * Routes clicks by view id; each branch either opens another activity at once or starts a
     * request whose reply is handled in handleMessage.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sys:
                requestPermission(getActivity());
                break;
            // An announcement request needs a logged-in state (isLogin neither "" nor "0"), a role
            // code other than "04" and a non-empty tax office code; otherwise a single fixed
            // column is shown without a request.
            case R.id.tzgg: {
                if (!MyApplication.isLogin.equals("") && !MyApplication.isLogin.equals("0")
                        && !MyApplication.jsdm.equals("04")
                        && !TextUtils.isEmpty(MyApplication.swjgdm)) {
                    // Tag 4 reply opens the announcement screen with the codes the server returns
                    // for this tax office.
                    getTzgg();
                } else {
                    Intent intent_tzgg = new Intent();
                    intent_tzgg.putExtra("dm1", "7551");
                    intent_tzgg.putExtra("tt1", "省局公告");
                    intent_tzgg.putExtra("title", "通知公告");
                    intent_tzgg.setClass(getActivity(), HomeGgActivity.class);
                    startActivity(intent_tzgg);
                }

            }
            break;
            case R.id.ssfg: {
                Intent intent_ssfg = new Intent();
                intent_ssfg.putExtra("dm1", "8409");
                intent_ssfg.putExtra("dm2", "8414");
                intent_ssfg.putExtra("tt1", "总局文件");
                intent_ssfg.putExtra("tt2", "省局文件");
                intent_ssfg.putExtra("title", "税收法规");
                intent_ssfg.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent_ssfg);
            }
            break;
            case R.id.message: {
                Intent intent_wdxx = new Intent();
                intent_wdxx.setClass(getActivity(), WdxxActivity.class);
                startActivity(intent_wdxx);
            }
            break;
            case R.id.fpdk: {
                Intent intent_dk = new Intent();
                intent_dk.setClass(getActivity(), HomeDkfpActivity.class);
                startActivity(intent_dk);
            }
            break;
            case R.id.bsll: {
                Intent intent = new Intent();
                intent.putExtra("title", "办税流量");
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
            }
            break;
            // Only logged-in users reach the ticket request, and account type "g" is refused with
            // a toast before any request is made.
            case R.id.fpsl: {
                if (MyApplication.isLogin.equals("1")) {
                    if (MyApplication.zhlx.equals("g")) {
                    	showToast("自然人不能办理，请切换至企业或绑定企业");
                    } else {
                    	// The service URL is appended unencoded as the service parameter of the
                    	// login ticket request.
                    	getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    }
                } else {
                    showToast("请先注册登录！");
                }
            }
            break;
            // Reloads with tag 5 and marks this tab as selected by giving its indicator the
            // title_bg colour and the other tab's indicator white.
            case R.id.wdxx: {
                if (MyApplication.isLogin.equals("1")) {
                    getWdxx();
                    _view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    _view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
                } else {
                    _tx.setText("请先登录!");
                }

            }
            break;
            // Mirror of the wdxx branch: tag 6 request with the two indicator colours swapped.
            case R.id.ydxx: {
                if (MyApplication.isLogin.equals("1")) {
                    getYdxx();
                    _view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
                    _view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    _tx.setText("请先登录!");
                }

            }
            break;
            case R.id.more: {
                Intent intent_more = new Intent();
                intent_more.putExtra("dm1", "7727");
                intent_more.putExtra("dm2", "7730");
                intent_more.putExtra("dm3", "10325");
                intent_more.putExtra("tt1", "税务要闻");
                intent_more.putExtra("tt2", "媒体报道");
                intent_more.putExtra("tt3", "各地税讯");
                intent_more.putExtra("title", "税收新闻");
                intent_more.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent_more);
            }
            break;
        }
    }

    @Override
    public void fetchData() {
    }

    private void getTzgg() {
        // The progress dialog opened here is dismissed in the tag 4 branch of handleMessage.
        mProgress.progress("请稍等...", true);
        // Each request makes a new Handler with this fragment as callback, so replies arrive at
        // handleMessage on the thread that created the Handler.
        handler = new Handler(this);

        new RestLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/"
                        + MyApplication.swjgdm + ".do", "4"}
        );
    }

    /**
     * First step of invoice application; the tag 1 reply yields the ticket and then calls
     * getYbdqylb.
     */
    private void getTicket(String url) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
                        + MyApplication.sjh + "&service=" + url, "1"}
        );
    }

    /**
     * Second step; it depends on ticket having been set by the tag 1 reply, since the ticket is
     * appended as the query string.
     */
    private void getYbdqylb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
                        + ticket, "2"}
        );
    }

    /**
     * The counter is incremented on every call before the request starts.
     */
    private void getSsxw(String dm) {
        step++;
        handler = new Handler(this);
        new GetLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/zjdzswjzcjk/tzgg/getRss.do?iColumn=" + dm
                        + "&domain=", "3"}
        );
    }

    /**
     * Requests the first page of messages (path segments 0 and 20) for the current djxh with flag
     * N; the reply is handled under tag 5.
     */
    private void getWdxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"
                        + MyApplication.djxh + "/N/0/20", "5"}
        );

    }

    /**
     * Same endpoint as getWdxx but with flag Y, handled under tag 6.
     */
    private void getYdxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute(
                new String[]{"https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"
                        + MyApplication.djxh + "/Y/0/20", "6"}
        );
    }

    /**
     * Only messages with arg1 equal to 1 are handled; msg.what then selects the request tag. The
     * method always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject obj;
                try {
                    obj = new JSONObject(xml);
                    // A resultCode of "000000" marks success; any other code shows the server's
                    // resultMsg as a toast.
                    if (obj.optString("resultCode").equals("000000")) {
                        String result = obj.optString("resultObj");
                        // The regex "[?]" matches a literal question mark; element 1 is the text
                        // between the first and the second '?', for example "svc?t=1" gives "t=1"
                        // and "a?b?c" gives "b".
                        String[] sArray = result.split("[?]");
                        ticket = sArray[1];
                        getYbdqylb();
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }

            }
            // Reply to getYbdqylb: XMING and SFZJHM are copied into a model, and nsrList is
            // scanned for the enterprise the app currently holds.
            if (msg.what == 2) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject obj;
                try {
                    obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        JSONObject json = obj.optJSONObject("resultObj");
                        JSONArray array = json.optJSONArray("nsrList");
                        KbdqyListModel list = new KbdqyListModel();
                        list.setXm(json.optString("XMING"));
                        list.setSfz(json.optString("SFZJHM"));
                        // Becomes true only if some entry has SFLX other than "04", NSRSBH equal
                        // to MyApplication.newnsrsbh and DJXH equal to MyApplication.djxh; one
                        // such entry is enough, and an empty list leaves it false.
                        boolean isTrue = false;
                        for (int i = 0; i < array.length(); i++) {
                            array.getJSONObject(i);
                            if (!array.getJSONObject(i).optString("SFLX").equals("04")){
                                if (MyApplication.newnsrsbh.equals(array.getJSONObject(i).optString("NSRSBH"))) {

                                    if (MyApplication.djxh.equals(array.getJSONObject(i).optString("DJXH"))) {
                                        isTrue = true;
                                    }

                                }
                            }
                        }
                        // On a match the invoice menu opens with two pages; otherwise a dialog
                        // says the registration changed or authorisation was withdrawn.
                        if (isTrue) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FpMenuActivity.class);
                            intent.putExtra("title", "发票申领");
                            intent.putExtra("title1", "发票申领");
                            intent.putExtra("title2", "发票申领查询");
                            intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
                            intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
                            startActivity(intent);
                        } else {
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(getActivity());
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
                            btnMenu.addButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }

                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }

            }
            if (msg.what == 3) {
                String xml = msg.obj.toString();
            }
            if (msg.what == 4) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject obj;
                try {
                    obj = new JSONObject(xml);
                    // Codes stay empty strings when the reply has no entry for that level, and
                    // those empty values are still passed to the next screen.
                    String dm1 = "", dm2 = "", dm3 = "", ym = "";
                    if (obj.optString("resultCode").equals("000000")) {
                        JSONObject json = obj.optJSONObject("resultObj");
                        JSONArray array = json.optJSONArray("JCXXZX093");
                        // LMBZ 1, 2 and 3 fill dm1, dm2 and dm3 from LMBH; later entries with the
                        // same LMBZ overwrite earlier ones. ym comes from whichever LMBZ 2 or 3
                        // entry is seen last, for example entries with LMBZ 2 then 3 give ym from
                        // the LMBZ 3 entry.
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).optString("LMBZ").equals("1")) {
                                dm1 = array.getJSONObject(i).optString("LMBH");
                            } else if (array.getJSONObject(i).optString("LMBZ").equals("2")) {
                                dm2 = array.getJSONObject(i).optString("LMBH");
                                ym = array.getJSONObject(i).optString("YM");
                            } else if (array.getJSONObject(i).optString("LMBZ").equals("3")) {
                                dm3 = array.getJSONObject(i).optString("LMBH");
                                ym = array.getJSONObject(i).optString("YM");
                            }
                        }
                        Intent intent_more = new Intent();
                        intent_more.putExtra("dm1", dm1);
                        intent_more.putExtra("dm2", dm2);
                        intent_more.putExtra("dm3", dm3);
                        intent_more.putExtra("ym", ym);
                        intent_more.putExtra("tt1", "省局公告");
                        intent_more.putExtra("tt2", "市局公告");
                        intent_more.putExtra("tt3", "县局公告");
                        intent_more.putExtra("title", "通知公告");
                        intent_more.setClass(getActivity(), HomeGgActivity.class);
                        startActivity(intent_more);
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }

            }
            if (msg.what == 5) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject obj;
                try {
                    obj = new JSONObject(xml);
                    JSONArray array = obj.optJSONArray("resultObj");
                    // Set before the empty check, so even an empty reply stops onCreateView from
                    // loading again.
                    doWdxx = true;
                    if (array != null && array.length() > 0) {
                        // Concatenating the Spanned from Html.fromHtml with a String keeps only
                        // its plain text, so HTML tags in the first message's content are dropped
                        // from the banner.
                        _message.setText(" · " + Html.fromHtml(array.getJSONObject(0).optString("content")));
                        messageText = _message.getText().toString();

                        // The banner becomes clickable only once messages exist; the message case
                        // in onClick then opens the full message screen.
                        _message.setOnClickListener(this);

                        // A fresh list replaces the old one, so the display shows only this
                        // reply's messages.
                        wdxxList = new ArrayList<WdxxModel>();
                        for (int i = 0; i < array.length(); i++) {
                            WdxxModel wdxx = new WdxxModel();
                            wdxx.setContent(array.optJSONObject(i).optString("content"));
                            wdxx.setMessageid(array.optJSONObject(i).optString("messageid"));
                            wdxx.setTitle(array.optJSONObject(i).optString("title"));
                            wdxx.setSendtime(array.optJSONObject(i).optString("sendtime"));
                            wdxx.setMsgtype(array.optJSONObject(i).optString("msgtype"));
                            wdxx.setReadflag(array.optJSONObject(i).optString("readflag"));
                            wdxx.setLink(array.optJSONObject(i).optString("link"));
                            wdxxList.add(wdxx);
                        }

                        // The status text is hidden because rows are now present under the header.
                        _tx.setVisibility(View.GONE);

                        mData = getData();
                        adapter = new MyAdapter(getActivity());
                        _list.setAdapter(adapter);
                    } else {
                        // With an empty result the banner shows a welcome line, the status text
                        // shows "no valid data" and the list is emptied, but only while logged in.
                        if (MyApplication.isLogin.equals("1")) {
                            _message.setText(" · 欢迎使用海南税务APP");
                            messageText = _message.getText().toString();

                            _tx.setVisibility(View.VISIBLE);
                            _tx.setText("暂无有效数据！");
                            wdxxList = new ArrayList<WdxxModel>();
                            mData = getData();
                            adapter = new MyAdapter(getActivity());
                            _list.setAdapter(adapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    _message.setText(" · 欢迎使用海南税务APP");
                    messageText = _message.getText().toString();

                    _tx.setVisibility(View.VISIBLE);
                    _tx.setText("暂无有效数据！");
                }

            }
            // Same handling as tag 5, except doWdxx is not changed, so read messages do not affect
            // the automatic load in onCreateView.
            if (msg.what == 6) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                JSONObject obj;

                try {
                    obj = new JSONObject(xml);
                    JSONArray array = obj.optJSONArray("resultObj");
                    if (array != null && array.length() > 0) {
                        _message.setText(" · " + Html.fromHtml(array.getJSONObject(0).optString("content")));
                        messageText = _message.getText().toString();

                        _message.setOnClickListener(this);

                        wdxxList = new ArrayList<WdxxModel>();
                        for (int i = 0; i < array.length(); i++) {
                            WdxxModel wdxx = new WdxxModel();
                            wdxx.setContent(array.optJSONObject(i).optString("content"));
                            wdxx.setMessageid(array.optJSONObject(i).optString("messageid"));
                            wdxx.setTitle(array.optJSONObject(i).optString("title"));
                            wdxx.setSendtime(array.optJSONObject(i).optString("sendtime"));
                            wdxx.setMsgtype(array.optJSONObject(i).optString("msgtype"));
                            wdxx.setReadflag(array.optJSONObject(i).optString("readflag"));
                            wdxx.setLink(array.optJSONObject(i).optString("link"));
                            wdxxList.add(wdxx);
                        }

                        _tx.setVisibility(View.GONE);

                        mData = getData();
                        adapter = new MyAdapter(getActivity());
                        _list.setAdapter(adapter);
                    } else {
                        if (MyApplication.isLogin.equals("1")) {
                            _message.setText(" · 欢迎使用海南税务APP");
                            messageText = _message.getText().toString();

                            _tx.setVisibility(View.VISIBLE);
                            _tx.setText("暂无有效数据！");
                            wdxxList = new ArrayList<WdxxModel>();
                            mData = getData();
                            adapter = new MyAdapter(getActivity());
                            _list.setAdapter(adapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    _message.setText(" · 欢迎使用海南税务APP");
                    messageText = _message.getText().toString();

                    _tx.setVisibility(View.VISIBLE);
                    _tx.setText("暂无有效数据！");
                }

            }
        }

        return false;
    }

    /**
     * 请求扫描权限
     */
    private void requestPermission(final Activity context) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,};

            // Only CAMERA (index 2) is checked, although all three permissions are requested
            // together.
            if (ContextCompat.checkSelfPermission(context, mPermissionList[2]) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0; this path only asks for permission and does not start the scan
                // activity.
                ActivityCompat.requestPermissions(context, mPermissionList, 0);

            } else {
                Intent i = new Intent();
                i.setClass(getActivity(), CamerTempActivity.class);
                startActivityForResult(i, ACTIVITY_ENCODE);
            }

        } else {
            Intent i = new Intent();
            i.setClass(getActivity(), CamerTempActivity.class);
            startActivityForResult(i, ACTIVITY_ENCODE);
        }
    }

    /**
     * The adapter reads mData by reference, and each reload assigns mData and builds a new adapter
     * instead of notifying the old one.
     */
    private MyAdapter adapter;
    private List<Map<String, Object>> mData;
    private List<Map<String, Object>> list;

    /**
     * Holds the three row TextViews on the row's tag so a reused row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        public TextView bt;
        public TextView content;
        public TextView date;
    }


    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        /**
         * The inflater comes from the context passed at construction, which is the host activity
         * in every call shown.
         */
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count equals the mapped messages; the list header is not included in this count.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            HomePageFragment.ViewHolder holder = null;
            // A null convertView means no row is available for reuse, so a new row is inflated and
            // its holder stored as its tag; otherwise the stored holder is reused.
            if (convertView == null) {

                holder = new HomePageFragment.ViewHolder();

                convertView = mInflater.inflate(R.layout.item_wdxx, null);
                holder.bt = (TextView) convertView.findViewById(R.id.bt);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.date = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);

            } else {
                holder = (HomePageFragment.ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a missing value into the text "null" instead of
            // throwing; optString fills content with "" when the field is absent, so that text
            // does not appear.
            String nr = "" + mData.get(position).get("content");

            holder.bt.setText("标题：" + mData.get(position).get("title"));

            // Like the banner, the Spanned is turned into plain text by concatenation, so markup
            // is removed and only text is shown.
            holder.content.setText("内容：" + Html.fromHtml(nr));

            // sendtime holds the formatted date from getData, or the raw string when it could not
            // be parsed as milliseconds.
            holder.date.setText("接收时间：" + mData.get(position).get("sendtime"));
            return convertView;
        }

    }
}
