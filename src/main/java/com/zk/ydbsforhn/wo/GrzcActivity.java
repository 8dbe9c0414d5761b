/*
 * Drives the first step of registration and of password recovery. The user enters a phone number,
 * the screen asks the server about it, and on the expected answer YzmActivity opens with that
 * number. The where extra picks the mode: "wjmm" hides the step3, step4 and ll_text areas and
 * sends a 304 request straight away. Any other value needs the agreement checkbox and a non-empty
 * number before a 301 request starts a 60 second lock on the button. Both requests run through
 * QueryTask with this activity as delegate, and the type stored on each QueryModel routes the
 * reply inside success_TaskDelegate.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzcActivity extends BaseActivity implements View.OnClickListener,BaseTask.TaskDelegate {

    private ImageView _back;
    private TextView _title;
    private LinearLayout ll_text;
    private LinearLayout _step3;
    private LinearLayout _step4;
    private EditText _sjh;
    private EditText _mm;
    private EditText _qrmm;
    private Button _sure;
    private CheckBox _cb;
    private TextView _text;

    /**
     * Must be present in the launching Intent, because initView and onClick call equals on it and
     * a missing extra throws.
     */
    private String where; //忘记密码--wjmm

    /**
     * Each code is sent both as the JSON type field and as the QueryModel type, and
     * success_TaskDelegate uses it to tell the replies apart.
     */
    private static final String TYPE_SENDCODE = "301",TYPE_WJMM = "304";


    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        setContentView ( R.layout.activity_grzc );

        where = getIntent ().getStringExtra ( "where" );

        initView ();
    }

    /**
     * 初始化控件
     */
    private void initView ()
    {
        _back = (ImageView) findViewById ( R.id.left);
        _back.setOnClickListener ( this );
        _title = (TextView) findViewById ( R.id.title);
        _title.setText ( "注册" );
        ll_text = findViewById ( R.id.ll_text );

        // 步骤三的控件
        _step3 = (LinearLayout) findViewById ( R.id.step3);
        _step3.setVisibility ( View.VISIBLE );
        //步骤四的控件
        _step4 = (LinearLayout) findViewById ( R.id.step4);
        _step4.setVisibility ( View.GONE );

        // Recovery mode hides both step areas and the agreement row, leaving only the phone entry
        // and the button.
        if (where.equals ( "wjmm" ))
        {
            _step3.setVisibility ( View.GONE );
            _step4.setVisibility ( View.GONE );
            ll_text.setVisibility ( View.GONE );
        }

        _sjh = (EditText) findViewById ( R.id.sjh);

        _mm = (EditText) findViewById ( R.id.mm);

        _qrmm = (EditText) findViewById ( R.id.qrmm);



        _sure = (Button) findViewById ( R.id.sure);
        _sure.setOnClickListener ( this );

        _cb = (CheckBox) findViewById ( R.id.isCheck);

        _text = (TextView) findViewById ( R.id.text);
        _text.setOnClickListener ( this );

    }



    private void requestCodeByPhoneNumber ()
    {
        // The countdown starts before the request goes out and runs whatever the outcome. For 60 s
        // the button is disabled and shows the remaining seconds by integer division, so 45300 ms
        // left shows 已发送(45); onFinish re-enables it.
        new CountDownTimer ( 60000 , 1000 )
        {
            @Override
            public void onTick ( long millisUntilFinished )
            {
                _sure.setEnabled ( false );
                _sure.setText ( "已发送("+millisUntilFinished / 1000+")" );
            }

            @Override
            public void onFinish ()
            {
                _sure.setEnabled ( true );
                _sure.setText ( "获取验证码" );
            }
        }.start ();


        JSONObject object = new JSONObject();

        try
        {
            object.put ( "type" , TYPE_SENDCODE );
            object.put ( "sjhm",_sjh.getText().toString () );
            object.put ( "yhlb","3" );

        } catch (JSONException e)
        {

        }

        String json = object.toString ();

        QueryModel model = new QueryModel();
        // The namespace, method and URL come from Constant.Param.REGIST for both requests; only
        // the JSON and the type differ.
        model.setNamespace(Constant.Param.REGIST.namespace)
                .setMethodName(Constant.Param.REGIST.methodname)
                .setUrl(Constant.Param.REGIST.url)
                .setJson(json);
        model.setType(TYPE_SENDCODE);
        QueryTask task = new QueryTask(this, "请稍候...", this);
        task.run(new QueryModel[]{model});
    }

    private void forgetPassword()
    {
        JSONObject object = new JSONObject();

        try
        {
            // Same payload as the code request but with type 304. Unlike the register path, it
            // starts no countdown and checks neither the checkbox nor an empty number.
            object.put ( "type" , TYPE_WJMM );
            object.put ( "sjhm",_sjh.getText().toString () );
            object.put ( "yhlb","3" );

        } catch (JSONException e)
        {

        }

        String json = object.toString ();

        QueryModel model = new QueryModel();
        model.setNamespace(Constant.Param.REGIST.namespace)
                .setMethodName(Constant.Param.REGIST.methodname)
                .setUrl(Constant.Param.REGIST.url)
                .setJson(json);
        model.setType(TYPE_WJMM);
        QueryTask task = new QueryTask(this, "请稍等...", this);
        task.run(new QueryModel[]{model});
    }


    @Override
    public void onClick ( View view )
    {
        switch (view.getId ())
        {
            case R.id.left:
                finish();
                break;

            case R.id.text:
                Intent i = new Intent();
                i.putExtra("title","用户协议");
                i.putExtra("url","https://portal.example/app/other/yhxy.html");
                i.setClass(this,WebActivity.class);
                startActivity(i);
                break;
            case R.id.sure:
                //如果两次点击的时间小于一定范围，说明是过快的点击了,此时不做任何操作
                if ( !Util.isFastClick ())
                {
                    if ( where.equals ( "wjmm" ) )
                    {
                        forgetPassword();

                    }else
                    {
                        if (!_cb.isChecked ())
                        {
                            showToast("请先阅读并同意《示例APP用户协议》！");
                        }else
                        {
                            // The return leaves onClick entirely, so no request or countdown
                            // starts for an empty number.
                            if(TextUtils.isEmpty(_sjh.getText().toString())){
                                showToast("手机号不能为空！");
                                return;
                            }
                            requestCodeByPhoneNumber();

                        }
                    }
                }
                break;
        }
    }




    @Override
    public void success_TaskDelegate ( int what , Object obj )
    {
        // Both request types deliver their QueryModel here, and getType separates them.
        QueryModel results = (QueryModel) obj;

        if (TYPE_SENDCODE.equals(results.getType()))
        {
            if (results.getResult().success)
            {
                JSONObject json = results.getResult().obj;

                try{
                    // getString throws when sfyzc is missing; the exception is caught and only
                    // logged, so the user sees nothing. Any letter case of y counts as true.
                    boolean sfyzc = json.getString ( "sfyzc" ).equalsIgnoreCase ( "y" );

                    // In register mode a y stops the flow with a toast. Any other value continues
                    // to YzmActivity with isZc false and the where value.
                    if (sfyzc){
                        showToast("注册失败！");
                    }else
                    {
                        Intent i = new Intent();
                        i.putExtra ( "where",where );
                        i.putExtra ( "isZc",sfyzc );
                        i.putExtra ( "sjh",_sjh.getText ().toString ( ) );
                        i.setClass(GrzcActivity.this,YzmActivity.class);
                        startActivity(i);
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }else
            {
                // String.valueOf turns a null returnmessage into the text null instead of
                // throwing.
                showToast(String.valueOf (results.getResult().returnmessage));
            }
        }else if (TYPE_WJMM.equals(results.getType()))
        {
            if (results.getResult().success)
            {
                JSONObject json = results.getResult().obj;
                try{
                    boolean sfyzc = json.getString ( "sfyzc" ).equalsIgnoreCase ( "y" );

                    // Recovery inverts the check: only a y continues, passing isZc true and no
                    // where extra.
                    if (!sfyzc){
                        showToast("注册失败！");
                    }else
                    {
                        Intent i = new Intent();
                        i.putExtra ( "isZc",sfyzc );
                        i.putExtra ( "sjh",_sjh.getText ().toString ( ) );
                        i.setClass(GrzcActivity.this,YzmActivity.class);
                        startActivity(i);
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }else
            {
                showToast(String.valueOf (results.getResult().returnmessage));
            }
        }

    }

    @Override
    public void appFaild_TaskDelegate ( int what , Object obj )
    {

    }

    @Override
    public void logicFaild_TaskDelegate ( int what, Object obj )
    {
        // A null obj is shown as the text null.
        showToast( String.valueOf ( obj ));
    }

    @Override
    public void onPreExecute_TaskDelegate ( int what )
    {

    }



}
