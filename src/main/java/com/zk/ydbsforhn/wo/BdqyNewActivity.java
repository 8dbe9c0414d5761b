/*
 * Lists the enterprises passed in through the intent and lets the signed-in user bind one of them.
 * onCreate reads the serialized list into lt and copies each entry into a map in mData. MyAdapter
 * draws one row per entry and picks the phone number to show from the identity code. A row's
 * button stores its position in point and, after a phone check for GT3 entries, starts a ticket
 * request. handleMessage takes the ticket and posts the bind request through bdqy; on success it
 * saves the chosen enterprise to MyApplication and shared preferences, then opens MainActivity.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *绑定企业
 */
public class BdqyNewActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

    private ImageView _back;
    private TextView _title;
    private ListView _list;
    private TextView _null;

    private UIDialog btnMenu;
    private ProgressDisplayer mProgress;

    private MyAdapter adapter;
    /**
     * Entries from the intent. Rows, the phone check and the bind reply all read it by position,
     * and getView writes each row's chosen phone number back into it.
     */
    private List<KbdqyModel> lt;
    /**
     * Map copy of lt in the same order, so one position indexes both lists alike; getCount takes
     * its size.
     */
    private List<Map<String, Object>> mData;
    private List<Map<String, Object>> list;
    /**
     * Position of the row whose bind button was pressed. It is set before getTicket and read again
     * by bdqy and by the bind reply, so both requests act on the same entry only while it stays
     * unchanged.
     */
    private int point;

    /**
     * Recreated for every request with this activity as its callback, so every loader reply lands
     * in handleMessage.
     */
    private Handler handler;

    private String swjgdm;
    private String swjgmc;
    private boolean isZc;
    /**
     * Filled from the ticket reply and sent along with the bind request.
     */
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);

        mProgress=new ProgressDisplayer(BdqyNewActivity.this);

        Intent intent = getIntent();

        KbdqyListModel model = (KbdqyListModel) intent.getSerializableExtra("model");
        lt = model.getList();
        swjgdm=intent.getStringExtra("swjgdm");
        swjgmc=intent.getStringExtra("swjgmc");
        // Defaults to true when the extra is absent; initView shows the step bar only when it is
        // true.
        isZc=intent.getBooleanExtra("isZc",true);

        // initView must run first, because isNull and the adapter setup use the views it looks up.
        initView();

        isNull();

        // mData has to exist before the adapter is attached, since getCount reads its size.
        mData = getData();

        adapter = new MyAdapter(BdqyNewActivity.this);
        _list.setAdapter(adapter);
    }

    private void initView(){
        _back = findViewById(R.id.left);
        _back.setOnClickListener(this);

        _title = findViewById(R.id.title);
        _title.setText("绑定企业");

        // The step layout is only switched on here and never hidden, so when isZc is false its
        // visibility comes from the layout file.
        LinearLayout _step = findViewById(R.id.step);
        if(isZc){
            _step.setVisibility(View.VISIBLE);
        }

        _list = findViewById(R.id.list);
        _null = findViewById(R.id.isnull);
    }

    /**
     * Copies each entry of lt into a map with one key per field. A null lt gives an empty list
     * rather than an error, which keeps getCount at zero. The bsryddh key is filled from
     * getBsyyddh.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<>();
        for(int i = 0 ; lt != null && i< lt.size();i++){
            Map<String, Object> map = new HashMap<>();
            map.put("nsrsbh", lt.get(i).getNsrsbh());
            map.put("nsrmc", lt.get(i).getNsrmc());
            map.put("sflx", lt.get(i).getSflx());
            map.put("djxh", lt.get(i).getDjxh());
            map.put("cwfzryddh", lt.get(i).getCwfzryddh());
            map.put("fddbryddh", lt.get(i).getFddbryddh());
            map.put("bsryddh", lt.get(i).getBsyyddh());
            map.put("lyqd", lt.get(i).getLyqd());
            list.add(map);
        }
        return list;
    }

    //已登陆获取票据
    private void getTicket(){
        // Asks for a login ticket for the signed-in phone number MyApplication.sjh. The reply
        // comes back to handleMessage, which calls bdqy only when the ticket is granted.
        mProgress.progress("请稍等...", true);
        handler=new Handler(BdqyNewActivity.this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh
                + "&service=https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindNsrxx.do", "1");
    }

    //绑定企业
    private void bdqy(){
        // The bind body holds the selected entry's djxh and sflx plus a fixed smbz of Y. A
        // JSONException is only printed, and the request is still sent with the fields put so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("djxh",lt.get(point).getDjxh());
            jsonObject.put("sflx",lt.get(point).getSflx());
            jsonObject.put("smbz","Y");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mProgress.progress("请稍等...", true);
        handler=new Handler(BdqyNewActivity.this);
        // The ticket from the earlier reply goes along as the last argument, so this request
        // depends on handleMessage having set it.
        new PostLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindNsrxx.do",jsonObject.toString(),"2",ticket);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen, and the right-hand control opens MainActivity without
        // binding anything.
        switch (v.getId()){
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                Intent intent = new Intent();
                intent.setClass(BdqyNewActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 of 1 are handled. what 1 is treated as the ticket reply and what
        // 2 as the bind reply, and each first closes the progress dialog. A resultCode other than
        // 000000 shows resultMsg, and a body that is not JSON shows a connection failure toast.
        if(msg.arg1==1){
            if(msg.what==1){
                mProgress.dismiss();
                String result=msg.obj.toString();
                JSONObject jsObj;
                try {
                    jsObj=new JSONObject(result);
                    String resultCode=jsObj.optString("resultCode");
                    if(resultCode.equals("000000")){
                        // The ticket is the text after the first = in the query part of resultObj.
                        // For a resultObj ending in ?t=AB12, the split on ? gives t=AB12 and the
                        // split on = gives AB12, so a single-parameter query is assumed.
                        ticket=jsObj.optString("resultObj").split("[?]")[1].split("=")[1];
                        bdqy();
                    }else{
                        showToast(jsObj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if(msg.what==2){
                mProgress.dismiss();
                String result=msg.obj.toString();
                JSONObject jsObj;
                try {
                    jsObj=new JSONObject(result);
                    String resultCode=jsObj.optString("resultCode");
                    if(resultCode.equals("000000")){
                        showToast("绑定成功！");

                        // The session globals now point at the bound entry; swjgdm comes from the
                        // entry itself, not from the intent extra.
                        MyApplication.nsrsbh = lt.get(point).getNsrsbh();
                        MyApplication.newnsrsbh = lt.get(point).getNsrsbh();
                        MyApplication.nsrmc = lt.get(point).getNsrmc();
                        MyApplication.jsdm = lt.get(point).getSflx();
                        MyApplication.djxh = lt.get(point).getDjxh();
                        MyApplication.swjgdm = lt.get(point).getSwjgdm();

                        SharedPreferences sp=getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit=sp.edit();
                        edit.putString("swjgdm", lt.get(point).getSwjgdm());
                        edit.putString("nsrsbh", lt.get(point).getNsrsbh());
                        edit.putString("newnsrsbh", lt.get(point).getNsrsbh());
                        edit.putString("nsrmc", lt.get(point).getNsrmc());
                        edit.putString("jsdm", lt.get(point).getSflx());
                        edit.putString("djxh", lt.get(point).getDjxh());
                        // commit writes synchronously, so the values are stored in ydbs_jbxx
                        // before MainActivity starts.
                        edit.commit();

                        Intent intent = new Intent();
                        intent.setClass(BdqyNewActivity.this, MainActivity.class);
                        startActivity(intent);
                    }else{
                        showToast(jsObj.optString("resultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    /**
     * Shows the empty-state text instead of the list when lt is null or has no entries. It relies
     * on initView having looked up both views.
     */
    private void isNull(){
        if(lt==null || lt.size()==0){
            _null.setVisibility(View.VISIBLE);
            _list.setVisibility(View.GONE);
        }else{
            _null.setVisibility(View.GONE);
            _list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView nsrsbh;
        public TextView nsrmc;
        public TextView rysf;
        public TextView yddh;
        public Button btn;
    }

    /**
     * Rows read mData and lt directly by position; getItem and getItemId return fixed placeholders
     * that nothing here uses.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_bdqynew, null);

                holder.nsrsbh = convertView.findViewById(R.id.nsrsbh);
                holder.nsrmc = convertView.findViewById(R.id.nsrmc);
                holder.rysf = convertView.findViewById(R.id.rysf);
                holder.yddh = convertView.findViewById(R.id.yddh);
                holder.btn = convertView.findViewById(R.id.btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The identity code picks the role label and the phone field: 01 uses fddbryddh, 02
            // cwfzryddh, 03 bsryddh. A missing sflx becomes the text "null" through string
            // concatenation, matches none of them, and leaves the role label empty and no number
            // stored.
            String sflxmc="";
            if((mData.get(position).get("sflx")+"").equals("01")){
                sflxmc="法定代表人";
                holder.yddh.setText(Util.str2en(mData.get(position).get("fddbryddh")+""));
                // The raw number is also stored in the entry, where the GT3 check reads it, so an
                // entry is compared against the number its row displays.
                lt.get(position).setYddh(mData.get(position).get("fddbryddh")+"");
            }else if((mData.get(position).get("sflx")+"").equals("02")){
                sflxmc="财务负责人";
                holder.yddh.setText(Util.str2en(mData.get(position).get("cwfzryddh")+""));
                lt.get(position).setYddh(mData.get(position).get("cwfzryddh")+"");
            }else if((mData.get(position).get("sflx")+"").equals("03")){
                sflxmc="办税员";
                try {
                    holder.yddh.setText(Util.str2en(mData.get(position).get("bsryddh")+""));
                    lt.get(position).setYddh(mData.get(position).get("bsryddh")+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.nsrsbh.setText(mData.get(position).get("nsrsbh")+"");
            holder.nsrmc.setText(mData.get(position).get("nsrmc")+"");
            holder.rysf.setText(sflxmc);
            holder.btn.setText("绑定");
            holder.btn.setTag(position);
            //绑定企业
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GT3 entries may only be bound when the signed-in phone number equals the
                    // number stored for the row; entries from other sources go straight to the
                    // ticket request.
                    if(lt.get(position).getLyqd().equals("GT3")){
                        if(MyApplication.sjh.equals(lt.get(position).getYddh())){
                            point=position;
                            getTicket();
                        }else{
                            // One dialog is created on first use and reset before each reuse.
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(BdqyNewActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提  示");
                            btnMenu.addTextView("您的手机号码与税务系统登记不一致,请到电子税务局变更号码！");
                            btnMenu.addButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btnMenu.dismiss();
                                        }
                                    });
                            btnMenu.show();
                        }
                    }else{
                        point=position;
                        getTicket();
                    }

                }
            });

            return convertView;
        }

    }
}
