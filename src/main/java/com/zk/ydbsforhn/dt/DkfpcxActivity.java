/*
 * Shows a list of invoice requests passed in by the launching intent and lets the user query them
 * again by date range and status. From the list the user can delete, pay for or collect a single
 * entry, or pick several entries and submit one mailing request for them. Every server call builds
 * an XML or JSON body and passes it through Util.doJiam with a service name. It then starts an
 * AsyncLoader bound to a Handler on this activity, and handleMessage receives the reply and
 * branches on msg.what. The row models live in lt, while mData is a map snapshot that getData
 * rebuilds from lt; the adapter reads only mData. getXml reads the date fields, the status filter,
 * the page number ym and the append flag isAdd as shared state when a query is sent.
 */
package com.zk.ydbsforhn.dt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.DkcxHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.DkcxModel;
import com.zk.ydbsforhn.model.DkcxmxModel;
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.XhdwModel;
import com.zk.ydbsforhn.ui.EncodeActivity;
import com.zk.ydbsforhn.ui.PopYjfs;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as its own Handler callback for every network reply and as the pull-to-refresh listener.
 * Pulling up loads the next page, and pulling down only ends the refresh indicator.
 */
public class DkfpcxActivity extends BaseActivity implements Handler.Callback,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Replaced with a new instance after a fresh query and only notified after an appended page;
     * see reList.
     */
    private MyAdapter adapter;
    /**
     * Row model captured when a delete is confirmed. The what==2 reply removes exactly this object
     * from lt.
     */
    private DkcxmxModel dkcxmx;
    /**
     * Per-row maps built from lt by getData, which getCount and getView index into. It must be
     * rebuilt after any change to lt or to a row's choose flag, or its positions and flags
     * disagree with lt.
     */
    private List<Map<String, Object>> mData;
    /**
     * Backing list that getData fills and returns, so mData ends up referring to this same list.
     */
    private List<Map<String, Object>> list;
    /**
     * Row models, first taken from the intent extra and later replaced or extended by query
     * replies. The selection flag is stored on these models, not on the maps.
     */
    private List<DkcxmxModel> lt;
    private ProgressDisplayer mProgress;
    private Handler handler;
    private ListView _list;
    private TextView _null;
    private String fplb;
    private ImageView _back;
    private TextView _title;
    private Button _right;
    private Button _yj;
    private PullToRefreshListView mPullList;
    /**
     * Points at whichever date field, start or end, was tapped last. updateDisplay writes the
     * picked date into it, so each tap handler sets it before the picker opens.
     */
    private TextView _kprq;
    private TextView _kprqz;
    private TextView _kprqq;
    private TextView _kjzt;
    /**
     * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    static final int DATE_DIALOG_ID = 2;
    /**
     * Year, month and day handed to the picker and received back from it. mMonth follows Calendar
     * and is zero-based, so it is one less than the printed month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * One dialog reused for the status list and every prompt. Each use calls reset before adding
     * its own content.
     */
    private UIDialog btnMenu;
    /**
     * Request model last built by the mail button or by a row's pay/collect button. getYjddProc
     * and the what==3 branch read it later, so it must be built before those run.
     */
    private DkfpModel dkfp;
    /**
     * Number of rows whose choose flag is true. Each toggle adjusts it, a fresh query resets it to
     * zero, and _totle shows it.
     */
    private int count=0;
    /**
     * Status code sent as fpkjzt. The status list sets it from dmMins, so the first option sends
     * an empty value.
     */
    private String kjzt="";
    /**
     * Page number sent as ym. The query button sets it to 1 and each pull-up adds one.
     */
    private int ym=1;
    /**
     * True while the reply being handled belongs to a pull-up page. In that case results are
     * appended, no blocking progress is shown, and the pull indicator is closed instead.
     */
    private boolean isAdd=false;
    private TextView _totle;
    /**
     * Mail-option popup; ol reads the chosen mailing and payment options from it.
     */
    private PopYjfs takePhotoPopWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before isNull, because isNull toggles views that initView looks up.
        // mData must be built before the adapter is attached, since getCount reads it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dkcx_list);
        mProgress = new ProgressDisplayer(this);
        Intent intent = getIntent();
        DkcxModel dkcxModel = (DkcxModel) intent.getSerializableExtra("model");
        fplb = intent.getStringExtra("fplb");
        lt = dkcxModel.getList();
        initView();
        isNull();
        mData = getData();
        adapter = new MyAdapter(this);
        _list.setAdapter(adapter);
    }

    private void initView() {
        _title = (TextView) findViewById(R.id.title);
        // The title depends on fplb: "0", "1" and "2" each get their own text, and any other value
        // leaves the layout's title unchanged.
        if (fplb.equals("0")) {
            _title.setText("专用发票查询");
        } else if (fplb.equals("1")) {
            _title.setText("普通发票查询");
        } else if (fplb.equals("2")) {
            _title.setText("货运发票查询");
        }
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _right = (Button) findViewById(R.id.right);
        _right.setVisibility(View.VISIBLE);
        _right.setText("查询");
        _right.setTextColor(Color.WHITE);
        _right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A query from this button always restarts at page 1 and replaces the list rather
                // than appending to it.
                ym = 1;
                isAdd = false;
                sendDkfp(""+ym);
            }
        });
        //邮寄按钮
        _yj= (Button) findViewById(R.id.yj);
        _yj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Continues only when at least one row is selected; otherwise a toast asks the user
               // to choose a request first.
               if(count>0){
                dkfp=new DkfpModel();
                XhdwModel xhdw = new XhdwModel();
       			xhdw.setSwdjh(MyApplication.nsrsbh);
       			xhdw.setDwmc(MyApplication.nsrmc);
       			dkfp.setXhdwModel(xhdw);
       			String str="";
       			// The xh value joins the kppzxh of every chosen model, each followed by "$$$". For
       			// example, chosen rows A and B give "A$$$B$$$".
       			for (int i=0; i<lt.size(); i++) {
       				dkfp.setKppzxh(mData.get(i).get("kppzxh")+"");
       				dkfp.setYnse(mData.get(i).get("se")+"");
       				dkfp.setJshj(mData.get(i).get("jshj")+"");
       				dkfp.setJkzt(mData.get(i).get("jkzt")+"");
       				dkfp.setFplx(fplb);
       				DkcxmxModel model=lt.get(i);
       				boolean b =model.isChoose();
       				if(b){
       					str+=model.getKppzxh()+"$$$";
       				}
					
       			}
       			dkfp.setXh(str);
       			dkfp.setYjly("2");
                // Opens the mail popup centred on screen. Its confirm action is ol, which sends
                // the dkfp built here.
                takePhotoPopWin = new PopYjfs(DkfpcxActivity.this, ol);
    			takePhotoPopWin.showAtLocation(
    					(View) DkfpcxActivity.this
    							.findViewById(R.id.right),
    					Gravity.CENTER, 0, 0);
               }else{
            	   showToast("请先选择申请单！");
               }
            }
        });
        
        mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
        // Both pull directions are enabled, but only pull-up loads data; see onPullDownToRefresh.
        mPullList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullList.setOnRefreshListener(this);

        _list = mPullList.getRefreshableView();
        // A row tap opens EncodeActivity with "str" set to MyApplication.nsrsbh and the row's
        // kppzxh joined by a comma, e.g. "N,K" for value N and number K.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent=new Intent();
            	intent.setClass(DkfpcxActivity.this, EncodeActivity.class);
            	intent.putExtra("str", MyApplication.nsrsbh+","+lt.get(position).getKppzxh());
            	startActivity(intent);
            }
        });
        _null = (TextView) findViewById(R.id.isnull);
        // The start date defaults to the first day of the current month and the end date to today.
        // Each field keeps its Calendar in its tag, so the picker can reopen on the stored date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        _kprqq = (TextView) findViewById(R.id.kprqq);
        _kprqq.setTag(c);
        _kprqq.setText(format.format(c.getTime()));
        Calendar c1 = Calendar.getInstance();
        _kprqz = (TextView) findViewById(R.id.kprqz);
        _kprqz.setText(format.format(c1.getTime()));
        _kprqz.setTag(c1);
        _kprqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Marks the end field as the one the picker will update, then loads that field's
                // stored date into mYear, mMonth and mDay.
                _kprq = _kprqz;
                Calendar c = (Calendar) _kprq.getTag();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                showDialog(DATE_DIALOG_ID);
            }
        });
        _kprqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same steps as the end field, for the start field.
                _kprq = _kprqq;
                Calendar c = (Calendar) _kprq.getTag();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                showDialog(DATE_DIALOG_ID);
            }
        });
        _kjzt = (TextView) findViewById(R.id.kjzt);
        _kjzt.setText("全部");
        _kjzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnMenu == null) {
                    btnMenu = new UIDialog(DkfpcxActivity.this);
                }
                // Labels and codes are parallel arrays. The index chosen in the list picks both
                // the text shown and the code kept in kjzt.
                final String[] strMins = {"全部","未开具", "正在开具", "已开具", "开具失败",};
                final String[] dmMins = {"","0","1","2","3"};
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(strMins, new OnSelectedListener() {
                    @Override
                    public void onSelected(final int index, final Object item) {
                        btnMenu.dismiss();
                        _kjzt.setText(strMins[index]);
                        kjzt=dmMins[index];
                    }
                }, true);
                btnMenu.show();
            }
        });
        // Reveals the bottom bar that holds the selection total.
        RelativeLayout rl =(RelativeLayout)findViewById(R.id.rel_end);
        rl.setVisibility(View.VISIBLE);
       _totle = (TextView) findViewById(R.id.totle);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Stores the chosen date and writes it into whichever field _kprq points at.
        public void onDateSet(final DatePicker view, final int year,
                              final int monthOfYear, final int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * Formats the date as yyyy-MM-dd by hand, adding one to the zero-based month and padding month
     * and day below 10. For example, month index 2 and day 7 give "-03-07" after the year.
     */
    private void updateDisplay() {
        StringBuilder sb = new StringBuilder();
        sb.append(mYear).append("-");
        if (mMonth + 1 > 9) {
            sb.append((mMonth + 1));
        } else {
            sb.append(0).append(mMonth + 1);
        }
        sb.append("-");
        if (mDay > 9) {
            sb.append(mDay);
        } else {
            sb.append(0).append(mDay);
        }

        _kprq.setText(sb);
        // A new Calendar with the same date goes into the tag, so the next tap on this field opens
        // the picker on this date.
        Calendar c = Calendar.getInstance();
        c.set(mYear, mMonth, mDay);
        _kprq.setTag(c);
    }

    /**
     * Caches a row's child views on the recycled row view, so getView looks them up once per
     * inflated row. img holds the view with id img1, and img1 the view with id img.
     */
    public final class ViewHolder {
        public Button choose;
        public TextView ghfmc;
        public TextView jshj;
        public TextView sqrq;
        public TextView kppzxh;
        public TextView jkzt;
        public TextView slbz;
        public Button img;
        public Button img1;
        public RelativeLayout rl;

    }

    /**
     * Adapter over mData. getItem returns null and getItemId returns zero, so rows are read from
     * mData and lt by position.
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses its stored holder; a new row is inflated and its holder
            // attached as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dkfpcx, null);
                holder.ghfmc = (TextView) convertView.findViewById(R.id.ghfmc);
                holder.jshj = (TextView) convertView.findViewById(R.id.jshj);
                holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
                holder.kppzxh = (TextView) convertView.findViewById(R.id.kppzxh);
                holder.jkzt = (TextView) convertView.findViewById(R.id.jkzt);
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.ll_sc);
                holder.img = (Button) convertView.findViewById(R.id.img1);
                holder.img1 = (Button) convertView.findViewById(R.id.img);
                holder.slbz = (TextView) convertView.findViewById(R.id.slzt);
                holder.choose = (Button) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind, because a recycled row may still carry the hidden
            // state of a previous entry.
            holder.rl.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.ghfmc.setText("" + mData.get(position).get("ghfnsrmc"));
            holder.jshj.setText("" + mData.get(position).get("jshj"));
            holder.sqrq.setText("" + mData.get(position).get("sqrq"));
            holder.kppzxh.setText("" + mData.get(position).get("kppzxh"));
            holder.jkzt.setText("" + mData.get(position).get("sqbztmc"));
            // sqbztdm decides the action buttons. "00" shows only img, whose tap leads to the
            // delete request. "03" and "05" show only img1, and any other code hides the whole
            // action area rl.
            String sqbztdm = "" + mData.get(position).get("sqbztdm");
            if (sqbztdm.equals("00")) {
                holder.img.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.GONE);
                holder.img.setText("作废");
            } else if (sqbztdm.equals("03")) {// 待缴款
                holder.img.setVisibility(View.GONE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setText("缴款");
            } else if (sqbztdm.equals("05")) {// 待取票
                holder.img.setVisibility(View.GONE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setText("取票");
                holder.choose.setVisibility(View.VISIBLE);
            } else {
                holder.rl.setVisibility(View.GONE);
            }
            
            // This check runs after the status branch, so xyscdd alone decides whether the choose
            // button is finally shown.
            String xyscdd=""+mData.get(position).get("xyscdd");
			if(xyscdd.equals("Y")){
				holder.choose.setVisibility(View.VISIBLE);
			}else{
				holder.choose.setVisibility(View.GONE);
			}
			// getData always stores a Boolean under "choose", so this cast and unboxing hold for
			// every row.
			boolean b=(Boolean) mData.get(position).get("choose");
			if(!b){
				holder.choose.setBackgroundResource(R.drawable.choose_no);
			}else{
				holder.choose.setBackgroundResource(R.drawable.choose_is);
			}
			// A tap flips the flag on the model in lt, not on the map, and moves count by one in
			// the same direction. It then rebuilds mData and refreshes all rows, so the icon
			// follows the new flag.
			holder.choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean b=(Boolean) mData.get(position).get("choose");
					if(b){
						lt.get(position).setChoose(false);
						count--;
					}else{
						lt.get(position).setChoose(true);
						count++;
					}
					mData = getData();
					adapter.notifyDataSetChanged();
					_totle.setText(""+count);
				}
			});
            holder.img.setTag(position);
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	if (btnMenu == null) {
                        btnMenu = new UIDialog(DkfpcxActivity.this);
                    }
                    btnMenu.reset();
                    btnMenu.setTitle("提示");
                    btnMenu.addTextView("是否作废此票？");
                    // The row model is read from lt at confirm time and kept in dkcxmx, so the
                    // delete reply can remove the same object.
                    btnMenu.addButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            btnMenu.dismiss();
                            dkcxmx = lt.get(position);
                            sendSc(dkcxmx.getKppzxh());
                        }
                    });
                    btnMenu.addCancelButton();
                    btnMenu.show();
                }
            });
            // Builds dkfp from the row's map fields and the MyApplication values. It then opens
            // JkfsActivity for "03", or QpfsActivity with isYj true for "05", using the sqbztdm
            // captured when this row was bound.
            holder.img1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    XhdwModel xhdw = new XhdwModel();
                    xhdw.setSwdjh(MyApplication.nsrsbh);
                    xhdw.setDwmc(MyApplication.nsrmc);
                    dkfp = new DkfpModel();
                    dkfp.setXhdwModel(xhdw);
                    dkfp.setKppzxh(mData.get(position).get("kppzxh") + "");
                    dkfp.setYnse(mData.get(position).get("se") + "");
                    dkfp.setJshj(mData.get(position).get("jshj")+"");
                    dkfp.setJkzt(mData.get(position).get("jkzt")+"");
                    dkfp.setFplx(fplb);
                    if (sqbztdm.equals("03")) {
                        Intent intent = new Intent();
                        intent.setClass(DkfpcxActivity.this, JkfsActivity.class);
                        intent.putExtra("dkfp", dkfp);
                        startActivity(intent);
                    } else if (sqbztdm.equals("05")) {
                        Intent intent = new Intent();
                        intent.putExtra("isYj", true);
                        intent.setClass(DkfpcxActivity.this, QpfsActivity.class);
                        intent.putExtra("dkfp", dkfp);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Creates a fresh list with one map per model in lt, in the same order, so index i in mData
     * and in lt refer to the same entry. Values are read at call time, which is why it runs again
     * after every change.
     */
    private List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("kppzxh", lt.get(i).getKppzxh());
            map.put("sqrq", lt.get(i).getSqrq());
            map.put("ghfnsrsbh", lt.get(i).getGhfnsrsbh());
            map.put("ghfnsrmc", lt.get(i).getGhfnsrmc());
            map.put("jshj", lt.get(i).getJshj());
            map.put("jkzt", lt.get(i).getJkzt());
            map.put("fpkjzt", lt.get(i).getFpkjzt());
            map.put("qpfs", lt.get(i).getQpfs());
            map.put("fplb", lt.get(i).getFplb());
            map.put("swjgdm", lt.get(i).getSwjgdm());
            map.put("zfbz", lt.get(i).getZfbz());
            map.put("se", lt.get(i).getSe());
            map.put("slbz", lt.get(i).getSlbz());
            map.put("byslyy", lt.get(i).getByslyy());
            map.put("drbz", lt.get(i).getDrbz());
            map.put("sqbztmc", lt.get(i).getSqbztmc());
            map.put("sqbztdm", lt.get(i).getSqbztdm());
            map.put("choose", lt.get(i).isChoose());
            map.put("ddh", lt.get(i).getDdh());
            map.put("jg", lt.get(i).getJg());
            map.put("xyscdd", lt.get(i).getXyscdd());
            list.add(map);
        }
        return list;
    }

    /**
     * Sends the kppzxh given as len to the check service with tag "3"; the what==3 branch handles
     * the reply.
     */
    private void sendJkjy(String len) {
        mProgress.progress("请稍等...", true);
        String jkjyxml = getJkjyXml(len);
        handler = new Handler(this);
        new AsyncLoader(handler)
                .execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.gt3.check.dksqcssz", jkjyxml), "3");
    }

    /**
     * Puts the current MyApplication.nsrsbh and the given kppzxh inside the head element.
     */
    private String getJkjyXml(String len) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
                .append("<wap>").append("<head>")
                .append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>")
                .append("<kppzxh>" + len + "</kppzxh>")
                .append("</head>").append("</wap>");
        return buffer.toString();
    }

    /**
     * Requests page ym of the list. The blocking progress is shown only for a fresh query, since a
     * pull-up already shows the pull indicator. Tag "1" routes the reply to the list branch of
     * handleMessage.
     */
    private void sendDkfp(String ym) {
        if(!isAdd){
        mProgress.progress("请稍等...", true);
        }
        String dkfp = getXml(ym);
        handler = new Handler(this);
        new AsyncLoader(handler)
                .execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.wap.dksq.sqb.get.list", dkfp), "1");
    }
    /**
     * Builds the list query from the current filter state: page, fplb, kjzt and the text of both
     * date fields as displayed. All branches produce the same elements. The only difference is
     * that for fplb "1" with an empty MyApplication.nsrsbh, the grnsrsbh value is sent instead.
     */
    private String getXml(String ym){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	String nowDate=format.format(new Date(System.currentTimeMillis()));
    	String xml="";
    	if(fplb.equals("1")){
    		String nsrsbh="";
    		if(TextUtils.isEmpty(MyApplication.nsrsbh)){
    			nsrsbh=MyApplication.grnsrsbh;
    			xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
    					+ "<wap>"
    					+ "<head>"
    					+ "<nsrsbh>" + nsrsbh+ "</nsrsbh>"
    					+ "<yhmc>system</yhmc>"
    					+ "<password>000000</password>"
    					+ "<ym>"+ym+"</ym>"
    					+ "<fplb>"
    					+ fplb
    					+ "</fplb>"
    					+ "<fpkjzt>"
    					+ kjzt
    					+ "</fpkjzt>"
    					+ "<kprqq>"
    					+ _kprqq.getText().toString() 
    					+ "</kprqq>"
    					+ "<kprqz>"
    					+ _kprqz.getText().toString() 
    					+ "</kprqz>"
    					+ "</head>"
    					+ "</wap>";
    		}else{
    			nsrsbh=MyApplication.nsrsbh;
    			xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
        				+ "<wap>"
        				+ "<head>"
        				+ "<nsrsbh>" + nsrsbh+ "</nsrsbh>"
        				+ "<yhmc>system</yhmc>"
        				+ "<password>000000</password>"
        				+ "<ym>"+ym+"</ym>"
        				+ "<fplb>"
        				+ fplb
        				+ "</fplb>"
        				+ "<fpkjzt>"
        				+ kjzt
        				+ "</fpkjzt>"
        				+ "<kprqq>"
        				+ _kprqq.getText().toString() 
        				+ "</kprqq>"
        				+ "<kprqz>"
        				+ _kprqz.getText().toString() 
        				+ "</kprqz>"
        				+ "</head>"
        				+ "</wap>";
    		}
    	}else{
    		StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
                    .append("<wap>").append("<head>")
                    .append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>")
                    .append("<yhmc>system</yhmc>")
                    .append("<password>000000</password>")
                    .append("<ym>"+ym+"</ym>")
                    .append("<fplb>"
                    + fplb
                    + "</fplb>")
                    .append("<fpkjzt>"
                    + kjzt
                    + "</fpkjzt>")
                    .append("<kprqq>"
                    + _kprqq.getText().toString() 
                    + "</kprqq>")
                    .append("<kprqz>"
                    + _kprqz.getText().toString()
                    + "</kprqz>")
                    .append("</head>").append("</wap>");
            xml=buffer.toString();
    	}
        
        return xml;
    }
    
    /**
     * Asks the delete service to remove the request with kppzxh len. Tag "2" routes the reply to
     * the branch that removes dkcxmx from lt.
     */
    private void sendSc(String len) {
        mProgress.progress("请稍等...", true);
        String scxml = getScXml(len);
        handler = new Handler(this);
        new AsyncLoader(handler)
                .execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
                        Util.doJiam("zkxx.tax.wap.dksq.sqb.del", scxml), "2");
    }

    private String getScXml(String len) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
                .append("<wap>").append("<head>")
                .append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>")
                .append("<kppzxh>" + len + "</kppzxh>")
                .append("</head>").append("</wap>");
        return buffer.toString();
    }
    
    /**
     * Submits the mailing request built from dkfp and the chosen options. Tag "4" routes the JSON
     * reply to its own branch.
     */
    private void sendYjddProc(String yjfsdm, String zffsdm) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String procxml = getYjddProc(yjfsdm, zffsdm);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", procxml), "4");
	}

	/**
	 * Builds a JSON body whose params array is positional, in this order: an empty entry, the
	 * fixed name, MyApplication.djxh, then "2" when fplb is "0" and "3" otherwise. Next come the
	 * "$$$"-joined list from dkfp.getXh(), the mailing and payment codes, and another empty entry.
	 * If a put throws, the trace is printed and whatever was built so far is returned.
	 */
	private String getYjddProc(String yjfsdm, String zffsdm) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "ZJGS_YJDD");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("procName", "HX_GET_YJFP");
			content.put("dbname", "wlfp");
			JSONArray jsonarr = new JSONArray();
			jsonarr.put("");
			jsonarr.put("GT3_YJ_QYDQ");
			jsonarr.put(MyApplication.djxh);
			if (fplb.equals("0")) {
				jsonarr.put("2");
			} else {
				jsonarr.put("3");
			}
			jsonarr.put(dkfp.getXh());
			jsonarr.put(yjfsdm);
			jsonarr.put(zffsdm);
			jsonarr.put("");
			content.put("params", jsonarr);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

    /**
     * Refreshes the empty-state views and the snapshot. After an appended page it notifies the
     * current adapter, keeping the scroll position; otherwise it attaches a new adapter, which
     * shows the list from the top.
     */
    private void reList() {
        isNull();
        mData = getData();
        if (isAdd) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MyAdapter(this);
            _list.setAdapter(adapter);
        }
    }

    /**
     * Shows the empty-state text in place of the list when lt is null or has no rows.
     */
    private void isNull() {
        if (lt == null || lt.size() == 0) {
            _null.setVisibility(View.VISIBLE);
            mPullList.setVisibility(View.GONE);
        } else {
            _null.setVisibility(View.GONE);
            mPullList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                // Closes whichever indicator sendDkfp used: the pull indicator for an appended
                // page, the progress dialog otherwise.
                if (isAdd) {
                    mPullList.onRefreshComplete();
                } else {
                    mProgress.dismiss();
                }
                String result = msg.obj.toString();
                // The reply is passed through Util.doJiem before XML parsing. Any failure in that
                // step or in parsing ends in the generic connection toast.
                String xml = Util.doJiem(result);
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    StringReader sr = new StringReader(xml);
                    InputSource is = new InputSource(sr);
                    XMLReader xmlReader = parser.getXMLReader();
                    DkcxHandler handler = new DkcxHandler();
                    xmlReader.setContentHandler(handler);
                    xmlReader.parse(is);
                    DkcxModel dkcxrs = handler.getModel();
                    if (dkcxrs.getReturnStateModel().getReturnCode().equals("00")) {
                        // Only "00" counts as success. An appended page adds its models to the end
                        // of lt. A fresh result replaces lt and clears the selection count, since
                        // the new models carry their own flags.
                        if (isAdd) {
                            for (int i = 0; i < dkcxrs.getList().size(); i++) {
                                lt.add(dkcxrs.getList().get(i));
                            }
                            reList();
                        } else {
                            lt = dkcxrs.getList();
                            reList();
                            count=0;_totle.setText(count+"");
                        }
                    } else {
                        showToast(dkcxrs.getReturnStateModel().getReturnMessage());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 2) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                String xml = Util.doJiem(result);
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    StringReader sr = new StringReader(xml);
                    InputSource is = new InputSource(sr);
                    XMLReader xmlReader = parser.getXMLReader();
                    ReturnHandler handler = new ReturnHandler();
                    xmlReader.setContentHandler(handler);
                    xmlReader.parse(is);
                    ReturnStateModel rs = handler.getModel();
                    if (rs.getReturnCode().equals("00")) {
                        // Removes, by object identity, the model chosen at confirm time, then
                        // redraws the list.
                        lt.remove(dkcxmx);
                        reList();
                    } else {
                        showToast(rs.getReturnMessage());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 3) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                String xml = Util.doJiem(result);
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    StringReader sr = new StringReader(xml);
                    InputSource is = new InputSource(sr);
                    XMLReader xmlReader = parser.getXMLReader();
                    ReturnHandler handler = new ReturnHandler();
                    xmlReader.setContentHandler(handler);
                    xmlReader.parse(is);
                    ReturnStateModel rs = handler.getModel();
                    if (rs.getReturnCode().equals("00")) {
                        // sfxysczmcl picks the next screen. Empty opens GzfsActivity, and "0"
                        // opens QpfsActivity with isYj false. Any other value shows the server
                        // message and opens SczlActivity only after the user confirms. Each screen
                        // receives the dkfp built last.
                        if (TextUtils.isEmpty(rs.getSfxysczmcl())) {
                            Intent intent = new Intent();
                            intent.setClass(DkfpcxActivity.this, GzfsActivity.class);
                            intent.putExtra("dkfp", dkfp);
                            startActivity(intent);
                        } else {
                            if (rs.getSfxysczmcl().equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("isYj", false);
                                intent.setClass(DkfpcxActivity.this, QpfsActivity.class);
                                intent.putExtra("dkfp", dkfp);
                                startActivity(intent);
                            } else {
                                if (btnMenu == null) {
                                    btnMenu = new UIDialog(DkfpcxActivity.this);
                                }
                                btnMenu.reset();
                                btnMenu.setTitle("提示");
                                btnMenu.addTextView(rs.getReturnMessage());
                                btnMenu.addButton("确定",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(final View v) {
                                                Intent intent = new Intent();
                                                intent.putExtra("dkfp", dkfp);
                                                intent.setClass(DkfpcxActivity.this, SczlActivity.class);
                                                startActivity(intent);
                                                btnMenu.dismiss();
                                            }
                                        });
                                btnMenu.show();
                            }
                        }
                    } else {
                        // On a failing code the server message is shown in a dialog whose button
                        // only closes it.
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(DkfpcxActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(rs.getReturnMessage());
                        btnMenu.addButton("确定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        btnMenu.dismiss();
                                    }
                                });
                        btnMenu.show();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if(msg.what==4){
            	mProgress.dismiss();
            	String result=msg.obj.toString();
            	// A reply that is not valid JSON leaves jsonObject null and ends in the failure
            	// toast below.
            	String json = Util.doJiem(result);
            	JSONObject jsonObject = null;
            	try {
            		jsonObject = new JSONObject(json);
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	if(jsonObject!=null){
            		// On "00", the first entry of rows decides the outcome. An empty msg means
            		// success, so the activity shows a toast and closes; otherwise msg is shown.
            		// Other codes show returnMessage in a dialog.
            		if(jsonObject.optString("returnCode").equals("00")){
            			JSONArray jsonarr=jsonObject.optJSONArray("rows");
            			JSONObject returnm=jsonarr.optJSONObject(0);
            			if(TextUtils.isEmpty(returnm.optString("msg"))){
            				showToast("提交成功！");
            				finish();
            			}else{
            				showToast(returnm.optString("msg"));
            			}
            		}else{
            			if (btnMenu == null) {
                            btnMenu = new UIDialog(DkfpcxActivity.this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(jsonObject.optString("returnMessage"));
                        btnMenu.addButton("确定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        btnMenu.dismiss();
                                    }
                                });
                        btnMenu.show();
            		}
            	}else{
            		showToast("连接服务器失败");
            	}
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        mPullList.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        ym++;
        isAdd=true;
        sendDkfp(ym+"");
    }
    
    /**
     * Confirm action of the mail popup. A mailing option must be chosen before submitting, while
     * the payment option is passed as it is. The popup closes once the request is sent.
     */
    View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(takePhotoPopWin.getYjfs())) {
				showToast("请选择邮寄方式！");
			} else {
				sendYjddProc(takePhotoPopWin.getYjfs(), takePhotoPopWin.getZffs());
				takePhotoPopWin.dismiss();
			}
		}
	};
}
