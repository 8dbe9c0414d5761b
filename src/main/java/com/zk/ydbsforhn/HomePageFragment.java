/*
 * Builds the home screen: a banner, shortcut tiles, and a message list whose header switches
 * between two message feeds fetched from the tax service. Taps arrive in onClick, which either
 * starts another activity directly or fires a background request through RestLoader or GetLoader
 * with a numeric tag. handleMessage then branches on msg.what, using the same numbers, to parse
 * the JSON reply and update the UI or open the next screen. The invoice-application path is two
 * chained requests: tag 1 obtains a ticket that tag 2 appends to its query. Feed results are kept
 * in lt, turned into mData by getData, and displayed through MyAdapter.
 */
package com.zk.ydbsforhn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.home.HomeDkfpActivity;
import com.zk.ydbsforhn.home.HomeGgActivity;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.WdxxModel;
import com.zk.ydbsforhn.ui.BannerFragment;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.WdxxNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements
        View.OnClickListener {

    private LinearLayout _fpdk, _bsll, _wdxx, _ydxx, _fpsl;
    private TextView _message, _tx;
    private ListView _list;
    private View _view_wdxx,_view_ydxx;
    private MyAdapter adapter;
    /**
     * Rows that MyAdapter reads; always reassigned from getData, so lt has to be updated before
     * it.
     */
    private List<Map<String, Object>> mData;
    /**
     * Holds the same list object that getData returns into mData; getData replaces it on every
     * call.
     */
    private List<Map<String, Object>> list;
    String mTitle = "Default";
    /**
     * Argument key looked up to fill mTitle.
     */
    String TITLE = "title";
    String TABLE = "menu_gg";

    /**
     * Messages from the latest successful feed reply; it outlives view re-creation and is the only
     * input to getData.
     */
    private List<WdxxModel> lt = new ArrayList<WdxxModel>();


    /**
     * Request code used when the camera screen is started for a result.
     */
    public static final int ACTIVITY_ENCODE = 2;
    /**
     * Text after the first '?' in the tag-1 reply's resultObj; appended to the tag-2 URL.
     */
    private String ticket;
    /**
     * Created lazily on the first failed authorization check and reused afterwards.
     */
    private UIDialog btnMenu;

    /**
     * Counts calls to getSsxw.
     */
    private int step = 0;
    /**
     * Preview text last shown in _message, put back onto the new TextView each time onCreateView
     * runs.
     */
    private String tx;

    /**
     * Set once a tag-5 reply parses as JSON; from then on onCreateView stops fetching the feed
     * automatically and relies on lt and tx instead.
     */
    private boolean doWdxx = false;

    public HomePageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mTitle stays "Default" when no arguments were supplied.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }

        View v = inflater.inflate(R.layout.fragment_homepage, null);
        TextView title = (TextView) v.findViewById(R.id.title);

        // A new banner fragment replaces any previous one in frameLayout each time this view is created.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        BannerFragment fragment = new BannerFragment();
        fragment.setContent(getActivity());
        transaction.replace(R.id.frameLayout, fragment);
        transaction.commit();

        // The activity is finished here, but the rest of this method still runs and returns a
        // view.
        if (MyApplication.isProxy) {
            Toast.makeText(getActivity(), "为安全起见，代理环境不能使用此软件！", Toast.LENGTH_LONG)
                    .show();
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
        _list.setVisibility(View.GONE);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });

        // The header row holds the two feed tabs and the _tx status text; as a header it takes
        // ListView position 0, ahead of the adapter's rows.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.item_sy_wdxx, null);
        _list.addHeaderView(view);

        _wdxx = (LinearLayout) view.findViewById(R.id.wdxx);
        _wdxx.setOnClickListener(this);
        _ydxx = (LinearLayout) view.findViewById(R.id.ydxx);
        _ydxx.setOnClickListener(this);
        _view_wdxx = view.findViewById(R.id.view_wdxx);
        _view_ydxx = view.findViewById(R.id.view_ydxx);
        _tx = (TextView) view.findViewById(R.id.tx);
        _tx.setVisibility(View.VISIBLE);
        _list.setVisibility(View.VISIBLE);

        // On first creation lt is empty, so the list starts with no rows; on re-creation the
        // messages fetched earlier are shown again without a request.
        mData = getData();
        adapter = new MyAdapter(getActivity());
        _list.setAdapter(adapter);

        // Only creations before any tag-5 reply load the feed, and only when isLogin is "1";
        // otherwise _tx shows a login prompt.
        if (!doWdxx) {
            if (MyApplication.isLogin.equals("1")) {
                getWdxx();
            } else {
                _tx.setText("请先登录!");
            }
        }
        // tx is null until a feed reply arrives, which leaves the TextView empty.
        _message.setText(tx);
        return v;
    }

    /**
     * Converts each WdxxModel in lt into a map keyed by the names MyAdapter reads; an empty lt
     * yields an empty list.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("messageid", lt.get(i).getMessageid());
            map.put("title", lt.get(i).getTitle());

            // sendtime is treated as epoch milliseconds and shown in the device time zone. For
            // example, "0" in UTC+8 becomes "1970-01-01 08:00:00". Anything non-numeric is shown
            // as received.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = format.format(new Long(lt.get(i).getSendtime()));
                map.put("sendtime", dateStr);
            } catch (NumberFormatException e) {
                map.put("sendtime", lt.get(i).getSendtime());
            }

            map.put("content", lt.get(i).getContent());
            map.put("msgtype", lt.get(i).getMsgtype());
            list.add(map);
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Branches either start an activity at once or fire a tagged request whose reply is
        // handled in handleMessage.
        switch (v.getId()) {
            // _message gets this listener only after a feed reply containing at least one message.
            case R.id.message:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), WdxxNewActivity.class);
                startActivity(intent2);
                break;

            case R.id.fpdk:

                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeDkfpActivity.class);
                startActivity(intent);
                break;

            // May only ask for permissions instead of opening the scanner; see requestPermission.
            case R.id.sys:
                requestPermission(getActivity());
                break;

            // Reloads the feed under tag 5 and colors this tab's indicator while clearing the
            // other; the colors change before the reply arrives.
            case R.id.wdxx:
                if (MyApplication.isLogin.equals("1")) {
                    getWdxx();
                    _view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    _view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
                } else {
                    _tx.setText("请先登录!");
                }
                break;
            // Same as the other tab, but loads the feed under tag 6.
            case R.id.ydxx:
                if (MyApplication.isLogin.equals("1")) {
                    getYdxx();
                    _view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
                    _view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    _tx.setText("请先登录!");
                }
                break;
            case R.id.bsll:
                Intent intent7 = new Intent();
                intent7.putExtra("title", "办税流量");
                intent7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html");
                intent7.setClass(getActivity(), WebActivity.class);
                startActivity(intent7);
                break;

            // Needs isLogin "1" and a zhlx other than "g"; then starts the ticket request (tag 1),
            // whose reply triggers the tag-2 authorization check.
            case R.id.fpsl:
                if (MyApplication.isLogin.equals("1")) {
                    if (MyApplication.zhlx.equals("g")) {
                        showToast("自然人不能办理，请切换至企业或绑定企业");
                    } else {
                        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    }
                } else {
                    showToast("请先注册登录！");
                }

                break;

            // With a login (isLogin neither "" nor "0"), jsdm not "04" and a non-empty swjgdm, the
            // column codes for that office are fetched under tag 4; otherwise the notices screen
            // opens with one fixed column.
            case R.id.tzgg:
                MyApplication share = MyApplication.share;
                if (!MyApplication.isLogin.equals("") && !MyApplication.isLogin.equals("0") && !MyApplication.jsdm.equals("04") && !TextUtils.isEmpty(MyApplication.swjgdm)) {
                    getTzgg();
                } else {
                    Intent intent6 = new Intent();
                    intent6.putExtra("dm1", "7551");
                    intent6.putExtra("tt1", "省局公告");
                    intent6.putExtra("title", "通知公告");
                    intent6.setClass(getActivity(), HomeGgActivity.class);
                    startActivity(intent6);
                }
                break;

            case R.id.ssfg:
                // Opens the shared list screen with fixed column codes; each dmN pairs with the
                // tab title ttN.
                Intent intent5 = new Intent();
                intent5.putExtra("dm1", "8409");
                intent5.putExtra("dm2", "8414");
                intent5.putExtra("tt1", "总局文件");
                intent5.putExtra("tt2", "省局文件");
                intent5.putExtra("title", "税收法规");
                intent5.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent5);
                break;

            case R.id.more:
                // Three fixed columns, so the list screen shows three tabs titled by tt1 to tt3.
                Intent intent3 = new Intent();
                intent3.putExtra("dm1", "7727");
                intent3.putExtra("dm2", "7730");
                intent3.putExtra("dm3", "10325");
                intent3.putExtra("tt1", "税务要闻");
                intent3.putExtra("tt2", "媒体报道");
                intent3.putExtra("tt3", "各地税讯");
                intent3.putExtra("title", "税收新闻");
                intent3.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    //获取通知公告栏目字典项
    private void getTzgg() {

        // swjgdm forms the last path segment; the reply is parsed under msg.what 4, which also
        // dismisses this progress dialog.
        mProgress.progress("请稍等...", true);
        // Each request makes a new Handler with this fragment as its callback, replacing the
        // inherited handler field.
        handler = new Handler(this);
        new RestLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/" + MyApplication.swjgdm + ".do", "4"});

    }

    /**
     * Sends the phone number sjh as userName together with the target service URL; the tag-1 reply
     * yields ticket and then calls getYbdqylb.
     */
    private void getTicket(String service) {

        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh
                        + "&service=" + service, "1"});

    }

    /**
     * Has to run after ticket is set, since the URL ends in '?' followed by ticket; the tag-2
     * reply decides whether the current enterprise may apply for invoices.
     */
    private void getYbdqylb() {

        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
                        + ticket, "2"});

    }

    /**
     * Unlike the other requests it shows no progress dialog; column fills the iColumn parameter.
     */
    private void getSsxw(String column) {
        step++;
        handler = new Handler(this);
        new GetLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjdzswjzcjk/tzgg/getRss.do?iColumn="
                        + column + "&domain=", "3"});
    }


    /**
     * Fetches the feed with flag N for the registration number djxh under tag 5; getYdxx differs
     * only in flag Y and tag 6, and both replies are handled alike except that only tag 5 sets
     * doWdxx.
     */
    private void getWdxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"
                        + MyApplication.djxh + "/N/0/20", "5"});
    }

    private void getYdxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler)
                .execute(new String[]{"https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"
                        + MyApplication.djxh + "/Y/0/20", "6"});
    }

    @Override
    public void fetchData() {

    }

    /**
     * Only messages with arg1 equal to 1 are processed; msg.what picks the branch by the same
     * numbers, 1 to 6, that the request methods pass as tags. Returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            // Ticket step: resultCode "000000" marks success, and resultObj is split at '?'
            // keeping the second piece, so "x?t=ab" gives ticket "t=ab"; the authorization request
            // then starts at once.
            if (msg.what == 1) {
                mProgress.dismiss();
                String strResult = msg.obj.toString();
                try {
                    JSONObject jsonResult = new JSONObject(strResult);
                    if (jsonResult.optString("resultCode").equals("000000")) {
                        ticket = jsonResult.optString("resultObj").split("[?]")[1];
                        getYbdqylb();

                    } else {
                        showToast(jsonResult.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            // Authorization check: it passes only if some nsrList entry has NSRSBH equal to
            // newnsrsbh and DJXH equal to djxh.
            if (msg.what == 2) {
                mProgress.dismiss();
                String strResult = msg.obj.toString();
                try {
                    JSONObject jsonResult = new JSONObject(strResult);
                    if (jsonResult.optString("resultCode").equals("000000")) {

                        JSONObject json = jsonResult.optJSONObject("resultObj");
                        JSONArray jArr = json.optJSONArray("nsrList");
                        KbdqyListModel lt = new KbdqyListModel();
                        lt.setXm(json.optString("XMING"));
                        lt.setSfz(json.optString("SFZJHM"));
                        boolean isOK = false;
                        // Entries whose SFLX is "04" are passed over even when both identifiers
                        // match.
                        for (int i = 0; i < jArr.length(); i++) {
                            jArr.getJSONObject(i);
                            if (jArr.getJSONObject(i).optString("SFLX").equals("04")) {
                            } else {
                                if (MyApplication.newnsrsbh
                                        .equals(jArr.getJSONObject(i).optString(
                                                "NSRSBH"))
                                        && MyApplication.djxh
                                        .equals(jArr.getJSONObject(i).optString(
                                                "DJXH"))) {
                                    isOK = true;
                                }
                            }
                        }
                        // Opens the invoice menu with two pages, application and its query, each
                        // with a title and a login URL whose page parameter selects it.
                        if (isOK) {
                            Intent intent2 = new Intent();
                            intent2.setClass(getActivity(), FpMenuActivity.class);
                            intent2.putExtra("title", "发票申领");
                            intent2.putExtra("title1", "发票申领");
                            intent2.putExtra("title2", "发票申领查询");
                            intent2.putExtra("url1",
                                    "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
                            intent2.putExtra("url2",
                                    "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
                            startActivity(intent2);
                        } else {
                            // reset() runs before the title, text and button are added on each
                            // failure, since the dialog object is reused.
                            if (btnMenu == null)
                                btnMenu = new UIDialog(getActivity());
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
                            btnMenu.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }

                    } else {
                        showToast(jsonResult.optString("resultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

            // Column dictionary: an entry's LMBZ of 1, 2 or 3 chooses which of dm1 to dm3 receives
            // its LMBH, and ym comes from the last level-2 or level-3 entry in array order, so
            // entries [2 with YM a, 3 with YM b] give ym b. Codes not found stay empty strings.
            if (msg.what == 4) {
                mProgress.dismiss();
                String strResult = msg.obj.toString();

                try {
                    JSONObject jsonResult = new JSONObject(strResult);
                    if (jsonResult.optString("resultCode").equals("000000")) {
                        String dm1 = "", dm2 = "", dm3 = "";
                        String ym = "";

                        //获取字典项所对应的值
                        JSONArray jArrDm = jsonResult.optJSONObject("resultObj").optJSONArray("JCXXZX093");
                        for (int i = 0; i < jArrDm.length(); i++) {
                            if (jArrDm.getJSONObject(i).optString("LMBZ").equals("1")) {
                                dm1 = jArrDm.getJSONObject(i).optString("LMBH");
                            } else if (jArrDm.getJSONObject(i).optString("LMBZ").equals("2")) {
                                dm2 = jArrDm.getJSONObject(i).optString("LMBH");
                                ym = jArrDm.getJSONObject(i).optString("YM");
                            } else if (jArrDm.getJSONObject(i).optString("LMBZ").equals("3")) {
                                dm3 = jArrDm.getJSONObject(i).optString("LMBH");
                                ym = jArrDm.getJSONObject(i).optString("YM");
                            }
                        }

                        Intent intent6 = new Intent();
                        intent6.putExtra("dm1", dm1);
                        intent6.putExtra("dm2", dm2);
                        intent6.putExtra("dm3", dm3);
                        intent6.putExtra("ym", ym);

                        intent6.putExtra("tt1", "省局公告");
                        intent6.putExtra("tt2", "市局公告");
                        intent6.putExtra("tt3", "县局公告");
                        intent6.putExtra("title", "通知公告");
                        intent6.setClass(getActivity(), HomeGgActivity.class);
                        startActivity(intent6);
                    } else {
                        showToast(jsonResult.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            if (msg.what == 3) {
                String strResult = msg.obj.toString();
            }

            // doWdxx is set as soon as the body parses as JSON, even when the array is empty or
            // missing.
            if (msg.what == 5) {
                mProgress.dismiss();
                String strResult = msg.obj.toString();
                try {
                    JSONObject jsonResult = new JSONObject(strResult);
                    JSONArray jArr = jsonResult.optJSONArray("resultObj");
                    doWdxx = true;
                    // The first message's content, run through Html.fromHtml and prefixed with " ·
                    // ", becomes the preview line; tx keeps it for later view re-creation.
                    if ((jArr != null) && (jArr.length() > 0)) {
                        String str = jArr.getJSONObject(0).optString("content");
                        _message.setText(" · " + Html.fromHtml(str));
                        tx = _message.getText().toString();
                        _message.setOnClickListener(this);
                        // lt is replaced first, then mData is rebuilt and a fresh adapter set,
                        // because the adapter reads mData.
                        lt = new ArrayList<WdxxModel>();
                        for (int i = 0; i < jArr.length(); i++) {
                            WdxxModel lx = new WdxxModel();
                            lx.setContent(jArr.optJSONObject(i).optString("content"));
                            lx.setMessageid(jArr.optJSONObject(i).optString("messageid"));
                            lx.setTitle(jArr.optJSONObject(i).optString("title"));
                            lx.setSendtime(jArr.optJSONObject(i).optString("sendtime"));
                            lx.setMsgtype(jArr.optJSONObject(i).optString("msgtype"));
                            lx.setReadflag(jArr.optJSONObject(i).optString("readflag"));
                            lx.setLink(jArr.optJSONObject(i).optString("link"));
                            lt.add(lx);
                        }
                        _tx.setVisibility(View.GONE);
                        mData = getData();
                        adapter = new MyAdapter(_list.getContext());
                        _list.setAdapter(adapter);
                    } else {
                        // With no messages the preview falls back to a welcome line and the list
                        // is emptied, but only while logged in; otherwise the earlier content
                        // stays.
                        if (MyApplication.isLogin.equals("1")) {
                            _message.setText(" · " + "欢迎使用海南税务APP");
                            tx = _message.getText().toString();
                            _tx.setVisibility(View.VISIBLE);
                            _tx.setText("暂无有效数据！");

                            lt = new ArrayList<WdxxModel>();
                            mData = getData();
                            adapter = new MyAdapter(_list.getContext());
                            _list.setAdapter(adapter);
                        }
                    }

                } catch (JSONException e) {
                    // Unparsable JSON shows the status text but keeps lt, mData and the adapter's
                    // previous rows.
                    e.printStackTrace();

                    _message.setText(" · " + "欢迎使用海南税务APP");
                    tx = _message.getText().toString();
                    _tx.setVisibility(View.VISIBLE);
                    _tx.setText("暂无有效数据！");
                }
            }

            // Same handling as tag 5, for the other feed, without touching doWdxx.
            if (msg.what == 6) {
                mProgress.dismiss();
                String strResult = msg.obj.toString();
                try {
                    JSONObject jsonResult = new JSONObject(strResult);
                    JSONArray jArr = jsonResult.optJSONArray("resultObj");
                    if ((jArr != null) && (jArr.length() > 0)) {
                        String str = jArr.getJSONObject(0).optString("content");
                        _message.setText(" · " + Html.fromHtml(str));
                        tx = _message.getText().toString();
                        _message.setOnClickListener(this);
                        lt = new ArrayList<WdxxModel>();
                        for (int i = 0; i < jArr.length(); i++) {
                            WdxxModel lx = new WdxxModel();
                            lx.setContent(jArr.optJSONObject(i).optString("content"));
                            lx.setMessageid(jArr.optJSONObject(i).optString("messageid"));
                            lx.setTitle(jArr.optJSONObject(i).optString("title"));
                            lx.setSendtime(jArr.optJSONObject(i).optString("sendtime"));
                            lx.setMsgtype(jArr.optJSONObject(i).optString("msgtype"));
                            lx.setReadflag(jArr.optJSONObject(i).optString("readflag"));
                            lx.setLink(jArr.optJSONObject(i).optString("link"));
                            lt.add(lx);
                        }
                        _tx.setVisibility(View.GONE);
                        mData = getData();
                        adapter = new MyAdapter(_list.getContext());
                        _list.setAdapter(adapter);
                    } else {
                        if (MyApplication.isLogin.equals("1")) {
                            _message.setText(" · " + "欢迎使用海南税务APP");
                            tx = _message.getText().toString();
                            _tx.setVisibility(View.VISIBLE);
                            _tx.setText("暂无有效数据！");

                            lt = new ArrayList<WdxxModel>();
                            mData = getData();
                            adapter = new MyAdapter(_list.getContext());
                            _list.setAdapter(adapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    _message.setText(" · " + "欢迎使用海南税务APP");
                    tx = _message.getText().toString();
                    _tx.setVisibility(View.VISIBLE);
                    _tx.setText("暂无有效数据！");
                }
            }

        }

        return false;
    }

    /**
     * Scan tile, bound in onCreateView with the other tiles.
     */
    private LinearLayout _sys;

    /**
     * On API 23 and above without CAMERA, this only requests storage and camera permissions with
     * request code 0 and opens nothing, so the user has to tap again after granting. With the
     * permission, or below API 23 where permissions are granted at install, CamerTempActivity is
     * started for a result under ACTIVITY_ENCODE.
     */
    private void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        0);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CamerTempActivity.class);
                startActivityForResult(intent, ACTIVITY_ENCODE);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CamerTempActivity.class);
            startActivityForResult(intent, ACTIVITY_ENCODE);
        }
    }

    /**
     * Holds a row's three TextViews, stored on the row through setTag so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView bt;
        public TextView content;
        public TextView date;

    }

    /**
     * Reads the fragment's mData at each call; the reply handlers set a new adapter after
     * rebuilding mData rather than notifying this one.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; getView looks rows up by position in
            // mData.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A row is inflated only when the list has none to recycle; recycled rows reuse the
            // holder kept in their tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_wdxx, null);
                holder.bt = (TextView) convertView.findViewById(R.id.bt);
                holder.content = (TextView) convertView
                        .findViewById(R.id.content);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The "" + turns the stored Object into a String, and Html.fromHtml renders any markup
            // in the content as styled text.
            String str = "" + mData.get(position).get("content");
            holder.bt.setText("标题：" + mData.get(position).get("title"));
            holder.content.setText("内容：" + Html.fromHtml(str));
            holder.date.setText("接收时间：" + mData.get(position).get("sendtime"));
            return convertView;
        }
    }
}
