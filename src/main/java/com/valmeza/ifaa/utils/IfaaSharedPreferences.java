/*
 * Stores IFAA-related strings in a private SharedPreferences file named after this class's
 * package, committing each write synchronously through save. Token reads and writes build their
 * key from the IFAABaseInfo, so they need the IFAABaseInfo constructor; the Context constructor
 * only serves the support flag and app id and secret. The support flag is also held in a static
 * field shared by every instance, which getIfaa prefers over storage. App id and secret use fixed
 * keys and read back as an empty string when absent.
 */
package com.valmeza.ifaa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmeza.core.device.DeviceUtil;
import com.valmeza.core.utils.MyLog;
import com.valmeza.ifaa.IFAABaseInfo;

public class IfaaSharedPreferences {
    private static final String MNO_APPID = "MNO_APPID";
    private static final String MNO_APPSECRET = "MNO_APPSECRET";
    /** 保存是否支持ifaa */
    private static final String IS_IFAA = "IS_IFAA";

    /** 当前判断  flag */
    private static String currentIFAAFlag = null;

    private SharedPreferences sharedPreferences;
    private IFAABaseInfo ifaaBaseInfo;
    /**
     * Rebuilt on every token read or write; it only holds the last key built.
     */
    private String KEY_IFAA_TOKEN;

    /**
     * 以指定名称，创建共享文件
     */
    private String sharedPreferencesName =  IfaaSharedPreferences.class.getPackage().getName();

    /**
     * ifaaBaseInfo stays null here, so getIfaaToken and saveIfaaToken need the other constructor.
     */
    public IfaaSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public IfaaSharedPreferences(IFAABaseInfo ifaaBaseInfo) {
        this.ifaaBaseInfo = ifaaBaseInfo;
        sharedPreferences = ifaaBaseInfo.getContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    /**保存*/
    private boolean save(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, which every save
        // method passes back to its caller.
        return editor.commit();
    }

    /**
     * 通过这个key 值，获取ifaatoken
     */
    public String getIfaaToken() {
        // The parts are joined with no separator, e.g. package id "p", user "u1", transaction type
        // "t" and auth type "a" give "KEY_IFAA_TOKEN_pu1ta"; saveIfaaToken must build the same
        // key.
        KEY_IFAA_TOKEN = "KEY_IFAA_TOKEN_" + DeviceUtil.getPackageId(ifaaBaseInfo.getContext()) + ifaaBaseInfo.getUserID() + ifaaBaseInfo.getTransactionType() + ifaaBaseInfo.getAuthType();

        String ifaaToken = sharedPreferences.getString(KEY_IFAA_TOKEN, null);
        // Only logs whether a token exists, masking its value.
        MyLog.info("获取ifaaToken : " + (ifaaToken == null ? null : "***"));

        return ifaaToken;
    }

    /**保存 ifaa Token  ， 判断标志 key ： pkg + userId + transactionType + authType   value : token*/
    public boolean saveIfaaToken(String ifaaToken) {
        KEY_IFAA_TOKEN = "KEY_IFAA_TOKEN_" + DeviceUtil.getPackageId(ifaaBaseInfo.getContext()) + ifaaBaseInfo.getUserID() + ifaaBaseInfo.getTransactionType() + ifaaBaseInfo.getAuthType();
        MyLog.info("保存 ifaaToken = " + (ifaaToken == null ? null : "***"));
        boolean flag = save(KEY_IFAA_TOKEN, ifaaToken);
        if(!flag) {
            MyLog.error("ifaaToken 保存失败");
        }
        return flag;
    }

    /**保存是否支持ifaa ： flag*/
    public boolean saveIfaa(String flag) {
        MyLog.warn("saveIfaa flag : " + flag);
        // The cache is set before the write, so getIfaa returns this flag whatever save returns.
        currentIFAAFlag = flag;
        return save(IS_IFAA, flag);
    }
    /**获取是否支持ifaa ： option*/
    public String getIfaa() {
        // Storage is read only while no flag has been saved in this process, defaulting to an
        // empty string.
        if (null != currentIFAAFlag) {
            return currentIFAAFlag;
        } else
            return sharedPreferences.getString(IS_IFAA, "");
    }


    /** 保存appId信息 */
    public boolean saveAppId(String appId) {
        return save(MNO_APPID, appId);
    }

    /** 获取appId信息 */
    public String getAppId() {
        return sharedPreferences.getString(MNO_APPID, "");
    }

    /** 保存appSecret信息 */
    public boolean saveAppSecret(String appSecret) {
        return save(MNO_APPSECRET, appSecret);
    }

    /** 获取appSecret信息 */
    public String getAppSecret() {
        return sharedPreferences.getString(MNO_APPSECRET, "");
    }

    /**保存 appdata 信息*/
    public boolean saveAppData(String appId, String appSecret) {
        // Short-circuits: the secret is saved only if saving the id succeeded.
        return saveAppId(appId) && saveAppSecret(appSecret);
    }
}
