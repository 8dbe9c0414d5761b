/*
 * Holds the login credentials for the remote service (app token, access token, dzswjToken, code,
 * ticket) in static fields that mirror the "ydbs_jbxx" shared preferences, and runs the HTTP
 * requests that fetch them. Each request method starts a GetLoader on a new Handler bound to this
 * object, and handleMessage parses the JSON reply, saves the new value and often starts the next
 * request. Calls therefore form chains: access token, ticket, user info, the two menus, then
 * infoTb; or app token, then a refreshed access token, then accessTb. Callbacks must be set before
 * the chain that ends in them is started, and exitLogin wipes both the credentials and the cached
 * user fields.
 */
package com.zk.ydbsforhn.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zk.ydbsforhn.model.KbdqyModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that acts as the Handler.Callback for every request it starts, so all replies arrive
 * in handleMessage on the thread that made the request.
 */
public class TokenUtil implements Handler.Callback {

    private static final int APP_TOKEN = 1;
    private static final int ACCESS_TOKEN = 2;
    private static final int TICKET = 3;
    private static final int USEINFO = 4;

    enum TYPE { APP_TOKEN, ACCESS_TOKEN, TICKET, USEINFO }

    /**
     * Created lazily by getInstance and shared by every caller; the constructor is private.
     */
    private static TokenUtil instance;
    /**
     * Replaced by each request method, so only the most recent Handler is referenced here.
     */
    private Handler handler;

    public int type;

    /**
     * Static, so values set through any accessor or reply are seen by every caller and outlive
     * individual screens until exitLogin clears them.
     */
    private static String appToken;
    private static String accessToken;
    private static String dzswjToken;
    private static String code;
    private static String ticket;

    /**
     * Returns the singleton so the setter can be chained with a request, e.g.
     * getInstance().setAppTokenCBack(cb).requestAppToken().
     */
    public TokenUtil setAppTokenCBack(AppTokenCBack mCb) {
        this.mCb = mCb;
        return instance;
    }

    public TokenUtil setTicketCBack(TicketCBack mTb) {
        this.mTb = mTb;
        return instance;
    }

    /**
     * Takes the same interface as the ticket callback but is stored separately; it fires at the
     * end of the menu chain, not after the ticket reply.
     */
    public TokenUtil setInfoCBack(TicketCBack infoTb) {
        this.infoTb = infoTb;
        return instance;
    }

    public TokenUtil setAccessCBack(AccessCBack accessTb) {
        this.accessTb = accessTb;
        return instance;
    }

    /**
     * Public and nullable; exitLogin sets all four to null, so they must be set again after a
     * logout before a chain that calls them.
     */
    public AppTokenCBack mCb;
    public TicketCBack mTb;
    public TicketCBack infoTb;
    public AccessCBack accessTb;
    public interface AppTokenCBack {
        void getMsg(String token);
    }
    public interface TicketCBack {
        void getMsg(String ticket);
    }
    public interface AccessCBack {
        void isLogin(boolean b);
    }

    private TokenUtil(){}

    /**
     * The first call creates the instance and loads the saved credentials. Every later call clears
     * mTb, so a ticket callback must be set after getInstance and before requsetTicket; with mTb
     * null a successful ticket reply continues into getUserInfo instead.
     */
    public static TokenUtil getInstance() {
        if(instance == null) {
            instance = new TokenUtil();
            initData();
        } else {
            instance.mTb = null;
        }
        return instance;
    }

    /**
     * Missing keys load as empty strings, so after this the fields hold strings rather than null
     * unless a setter passes null.
     */
    public static void initData() {
        SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
        appToken = sp.getString("appToken", "");
        accessToken = sp.getString("accessToken", "");
        dzswjToken = sp.getString("dzswjToken", "");
        code = sp.getString("code", "");
        ticket = sp.getString("ticket", "");
    }

    /**
     * The reply arrives as what 1 and always ends by passing appToken to mCb.
     */
    public void requestAppToken() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/DzswjWebKx/login/appToken?client_type=app";
        loader.execute(url,"1");
    }

    /**
     * Sends the stored code as a query parameter; if no code has been set it is sent empty. A
     * successful reply goes on to request a ticket.
     */
    public void requestAccessToken() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/DzswjWebKx/login/token?client_type=app&code=" + code;
        loader.execute(url,"2");
    }

    /**
     * Exchanges the stored dzswjToken for a ticket; the reply arrives as what 3.
     */
    public void requsetTicket() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = Constant.URL_TOKEN2TICKET + dzswjToken;
        loader.execute(url, "3");
    }

    /**
     * The four calls below all send the current ticket, so they only make sense after a ticket
     * reply has stored one.
     */
    public void getMenuDt() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?ticket=" + ticket;
        loader.execute(url,"4");
    }

    public void getMenuSy() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?ticket=" + ticket;
        loader.execute(url,"5");
    }

    public void getUserInfo() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?ticket=" + ticket;
        loader.execute(url,"6");
    }

    /**
     * Same endpoint as requestAppToken, but the reply is tagged 8 so that a successful app token
     * goes on to refresh the access token instead of notifying mCb.
     */
    public void getAssess2Dzswj() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/DzswjWebKx/login/appToken?client_type=app";
        loader.execute(url,"8");
    }

    public void getAssess2Dzswj2() {
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        String url = "https://etax.hainan.velsatia.gov.cn/DzswjWebKx/login/getToken?token=" + dzswjToken;
        loader.execute(url, "7");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The request methods pass "1" to "8" as the second argument to execute, and the branches
        // below are keyed by the same numbers in msg.what; nothing is handled unless arg1 is 1.
        if(msg.arg1 == 1) {
            if(msg.what == APP_TOKEN) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    // A reply counts as successful only when resultCode is "000000" and, for token
                    // replies, the nested code is "1000"; otherwise the server's message is shown
                    // as a toast.
                    if(resultCode.equals("000000")) {
                        JSONObject resultObj = j1.optJSONObject("resultObj");
                        String code = resultObj.optString("code");
                        if(code.equals("1000")) {
                            String app_token = resultObj.optString("token");
                            setAppToken(app_token);
                            SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("appToken", app_token);
                            edit.commit();
                        } else {
                            String msgStr = resultObj.optString("msg");
                            showToast(msgStr);
                        }
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, server error and parse failure alike, so mCb gets the
                // previous appToken when this reply did not produce a new one; mCb must be set
                // before requestAppToken.
                mCb.getMsg(appToken);
            }

            if(msg.what == ACCESS_TOKEN) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        JSONObject result = j1.optJSONObject("resultObj");
                        // Both tokens are taken from the same reply and saved together so the
                        // static fields and preferences stay in step.
                        dzswjToken = result.optString("token");
                        accessToken = result.optString("access_token");
                        SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("accessToken", accessToken);
                        edit.putString("dzswjToken", dzswjToken);
                        edit.commit();
                        // Continues the chain; nothing is reported to a callback at this step.
                        requsetTicket();
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(msg.what == TICKET) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        String result = j1.optString("resultObj");
                        ticket = result;
                        SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("ticket", ticket);
                        edit.commit();
                        // With a callback set, the chain stops here; without one, user info is
                        // fetched and the menu chain follows.
                        if (mTb != null) {
                            mTb.getMsg(ticket);
                        } else {
                            getUserInfo();
                        }
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The menu reply is stored only on success, but getMenuSy runs either way so the chain
            // always reaches infoTb.
            if(msg.what == 4) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        MyApplication.menu_dt = j1.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getMenuSy();
            }


            if(msg.what == 5) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        MyApplication.menu_sy = j1.toString();
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Ends the user-info chain, on success and failure alike; infoTb must be set
                // before getUserInfo or requsetTicket is started.
                infoTb.getMsg(ticket);
            }

            if(msg.what == 6) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        // Builds the account model from resultObj; USER_TYPE "00" fills it from
                        // the nested nsrInfo object, any other value uses the person's own name
                        // and ID number as nsrmc and nsrsbh.
                        KbdqyModel info = new KbdqyModel();
                        JSONObject result = j1.optJSONObject("resultObj");
                        String usertype = result.optString("USER_TYPE");
                        if (usertype.equals("00")){
                            info.setZhlx("q");
                            JSONObject nsrInfo = result.optJSONObject("nsrInfo");
                            info.setNsrsbh(nsrInfo.optString("NSRSBH"));
                            info.setNsrmc(result.optJSONObject("nsrInfo").optString("NSRMC"));
                            info.setDjxh(result.optJSONObject("nsrInfo").optString("DJXH"));
                            info.setSflx(result.optJSONObject("nsrInfo").optString("SFLX"));
                            info.setSwjgdm(result.optJSONObject("nsrInfo").optString("SWJG_DM"));
                            info.setXming(result.optString("XMING"));
                            info.setSfz(result.optString("SFZJHM"));
                            info.setSjh(result.optString("SJHM"));
                            // Overrides the SFLX just copied from nsrInfo when nsrType is "1".
                            if (result.optString("nsrType").equals("1")){
                                info.setSflx("byh");
                            }
                        } else {
                            info.setZhlx("g");
                            info.setNsrmc(result.optString("XMING"));
                            info.setNsrsbh(result.optString("SFZJHM"));
                            info.setSjh(result.optString("SJHM"));
                            info.setDjxh(result.optJSONObject("nsrInfo").optString("DJXH"));
                            info.setSflx(result.optJSONObject("nsrInfo").optString("SFLX"));
                            info.setSwjgdm(result.optJSONObject("nsrInfo").optString("SWJG_DM"));
                        }
                        // The model is handed to Util before the menus are requested, so the
                        // stored account is updated even if a menu request fails.
                        Util.updateQyxxNew(info);
                        getMenuDt();
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON parse failure shows this fixed message; a server error shows
                    // resultMsg instead.
                    showToast("连接服务器失败！");
                }
            }

            if(msg.what == 7) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        // Only the access token is replaced here; dzswjToken keeps the value sent
                        // with the request.
                        String tokenBW = j1.optJSONObject("resultObj").optString("access_token");
                        accessToken = tokenBW;
                        SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("accessToken", accessToken);
                        edit.commit();
                        accessTb.isLogin(true);
                    } else {
                        // exitLogin sets accessTb to null, so the callback is copied first to
                        // still report the failed login after the wipe.
                        AccessCBack cb = accessTb;
                        exitLogin();
                        if (cb != null){
                            cb.isLogin(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(msg.what == 8) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    String resultCode = j1.optString("resultCode");
                    if(resultCode.equals("000000")) {
                        JSONObject resultObj = j1.optJSONObject("resultObj");
                        String code = resultObj.optString("code");
                        if(code.equals("1000")) {
                            String app_token = resultObj.optString("token");
                            setAppToken(app_token);
                            SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("appToken", app_token);
                            edit.commit();
                            // The new app token is saved before the access token refresh starts,
                            // so it survives even if that second request fails.
                            getAssess2Dzswj2();
                        } else {
                            String msgStr = resultObj.optString("msg");
                            showToast(msgStr);
                        }
                    } else {
                        String errMsg = j1.optString("resultMsg");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        return false;
    }

    private void showToast(String errMsg) {
        Toast.makeText(MyApplication.share, errMsg, Toast.LENGTH_LONG).show();
    }

    public String getAppToken() {
        return appToken;
    }

    /**
     * Although written through this, the target is the static field, so the value changes for all
     * callers.
     */
    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDzswjToken() {
        return dzswjToken;
    }

    public void setDzswjToken(String dzswjToken) {
        this.dzswjToken = dzswjToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Clears the saved credentials, the in-memory tokens and all four callbacks, so nothing
     * already registered fires for replies that arrive afterwards.
     */
    public void exitLogin() {
        SharedPreferences sp = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("login", "0");
        edit.putString("appToken", "");
        edit.putString("accessToken", "");
        edit.putString("code", "");
        edit.putString("ticket", "");
        edit.putString("dzswjToken", "");
        edit.commit();
        mCb = null;
        mTb = null;
        infoTb = null;
        accessTb = null;
        appToken = "";
        accessToken = "";
        code = "";
        ticket = "";
        dzswjToken = "";

        // Opens the same preferences file again and clears the cached account fields.
        SharedPreferences fchinatax = MyApplication.share.getSharedPreferences("ydbs_jbxx", 0);
        SharedPreferences.Editor edit1 = fchinatax.edit();

        edit1.putString("login", "0");
        edit1.putString("nsrmc","");
        edit1.putString("nsrsbh","");
        edit1.putString("newnsrsbh","");
        edit1.putString("nsrdzdah","");
        edit1.putString("swjgdm", "");
        edit1.putString("swjgmc", "");
        edit1.putString("swjgmcgr", "");
        edit1.putString("swjgdmgr", "");
        edit1.putString("sfz", "");
        edit1.putString("jsdm", "");
        edit1.putString("xm", "");
        edit1.putString("jxh", "");
        edit1.putString("sjh", "");
        edit1.putString("mm", "");
        edit1.putString("userid", "");
        edit1.putString("djxh", "");
        // Reads MyApplication.nsrsbh before it is emptied further down, so the last account's
        // nsrsbh is kept as oldnsrsbh; moving this below the reset would save an empty string.
        edit1.putString("oldnsrsbh", MyApplication.nsrsbh);
        edit1.commit();
        MyApplication.isLogin = "0";
        MyApplication.nsrmc = "";
        MyApplication.nsrsbh = "";
        MyApplication.newnsrsbh = "";
        MyApplication.nsrdzdah = "";
        MyApplication.swjgdm = "";
        MyApplication.swjgmc = "";
        MyApplication.swjgdmgr = "";
        MyApplication.swjgmcgr = "";
        MyApplication.sfz = "";
        MyApplication.jsdm = "";
        MyApplication.xingm = "";
        MyApplication.jxh = "";
        MyApplication.sjh = "";
        MyApplication.mm = "";
        MyApplication.userid = "";
        MyApplication.djxh = "";
        // The menus are cleared too, so they have to be fetched again after the next login.
        MyApplication.menu_sy = "";
        MyApplication.menu_dt = "";
    }
}
