/*
 * Serves as the single entry point for the authentication features: a lazily created singleton
 * whose feature methods each validate their inputs, check that registerApp has configured an
 * environment, and then either launch a feature activity, call the server, build a result
 * directly, or report SERVICE_STOP. Outcomes reach the caller as a DependResult passed to the
 * Callback stored by the most recent call that supplied a non-null callback, so a later call
 * replaces the listener an earlier asynchronous request will report to. registerApp writes the
 * keys, environment and request URL into static Setting fields, and feature calls made before it
 * report HAS_NOT_REGISTER_EXCEPTION. Activity-based features request location and device info
 * first, then pass their parameter object as the "param" extra; the web features pass tokens and a
 * URL instead.
 */
package gov.velsatia.tpass.depend.core;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import gov.velsatia.tpass.depend.activity.AppSecondCertificationActivity;
import gov.velsatia.tpass.depend.activity.DependWebLoginActivity;
import gov.velsatia.tpass.depend.activity.RealPersonCertificationActivity;
import gov.velsatia.tpass.depend.activity.UseQrCodeSecondCertificationActivity;
import gov.velsatia.tpass.depend.activity.VerifyWithPictureRequestActivity;
import gov.velsatia.tpass.depend.activity.VerifyWithPictureTokenActivity;
import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.entity.requestentity.AgencyLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.AppSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.CertLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.DeviceParam;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.EnterpriseLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5LoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.H5SetParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalIdentityLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.NaturalLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureRequestParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoEncResult;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoResult;
import gov.velsatia.tpass.depend.entity.resultentity.LoginResult;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.entity.resultentity.RegisterResult;
import gov.velsatia.tpass.depend.entity.resultentity.VerifyWithPictureResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.enumeration.RequestUrl;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.DeviceManager;
import gov.velsatia.tpass.depend.util.LocationUtil;
import gov.velsatia.tpass.depend.util.RequestUtil;
import gov.velsatia.tpass.depend.util.SharedPreferencesUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

/**
 * 依赖模块总管理类
 */
public class CredibleAuthSDK {

    /**
     * Shared by every feature call: checkParam overwrites it with each non-null callback and
     * response reads it, so a result from a request still in flight goes to whichever callback was
     * stored last.
     */
    private Callback callback;


    /**
     * Private so instances come only from getInstance.
     */
    private CredibleAuthSDK() {

    }

    /**
     * 获取实例(单例,双重检查锁方式)
     *
     * @return
     */
    public static CredibleAuthSDK getInstance() {
        // Reads the volatile field once into a local, so the common path after creation costs a
        // single volatile read.
        CredibleAuthSDK dependManager = CredibleAuthSDK.dependManager;
        if (Objects.isNull(dependManager)) {
            // Locking on the class and re-reading the field means two threads that both pass the
            // first null check still create only one instance.
            synchronized (CredibleAuthSDK.class) {
                dependManager = CredibleAuthSDK.dependManager;
                if (Objects.isNull(dependManager)) {
                    dependManager = new CredibleAuthSDK();
                    CredibleAuthSDK.dependManager = dependManager;
                }
            }
        }
        return dependManager;
    }

    /**
     * callback反馈数据
     */
    public <T> void response(DependResult<T> dependResult) {
        // Until some feature call has passed checkParam's null test, no callback is stored and
        // results are dropped silently.
        if (Objects.nonNull(callback)) {
            // The field is copied to a local so the check and the call use the same reference even
            // if another thread replaces the field in between.
            Callback callback = this.callback;
            callback.onResponse(dependResult);
        }
    }

    /**
     * 初始化sharedPreferences
     *
     * @param context
     */
    public void init(Context context) {
        // Only passes the context to the SharedPreferencesUtil singleton; nothing else is
        // initialised here.
        SharedPreferencesUtil.getInstance().init(context);
    }

    /**
     * 注册权限
     *
     * @param encryptKey
     * @param signKey
     * @param environment
     */
    public void registerApp(String encryptKey, String signKey, String environment) {
        // Stored in static Setting fields, so the configuration applies process-wide and a second
        // call replaces the first.
        Setting.ENCRYPT_KEY = encryptKey;
        Setting.SIGN_KEY = signKey;
        Setting.ENVIRONMENT = environment;
        // The request URL is looked up by environment name; if that leaves it empty while
        // ENVIRONMENT is set, checkRequestUrl later reports MISMATCH_REGISTER_INFO_EXCEPTION
        // naming the environment.
        Setting.REQUEST_URL = RequestUrl.getUrlByName(environment);
    }

    /**
     * 实人认证功能
     *
     * @param context
     * @param realPersonCertificationParam
     */
    public void realPersonCertification(Context context, RealPersonCertificationParam realPersonCertificationParam, Callback callback) {
        // checkParam must run first because it stores the callback; without that, the errors
        // checkRequestUrl reports would go to a previous caller's callback or nowhere.
        if (!checkParam(context, realPersonCertificationParam, callback, new RealPersonCertificationResult())) {
            return;
        }
        if (!checkRequestUrl(new RealPersonCertificationResult())) {
            return;
        }

        getEnvironmentInfo(context);

        Intent intent = new Intent(context, RealPersonCertificationActivity.class);
        // This method returns right after starting the activity and sends no result itself on the
        // success path.
        intent.putExtra("param", realPersonCertificationParam);
        context.startActivity(intent);
    }

    /**
     * 图片比对token方式
     *
     * @param context
     * @param verifyWithPictureTokenParam
     * @param callback
     */
    public void verifyWithPictureToken(Context context, VerifyWithPictureTokenParam verifyWithPictureTokenParam, Callback callback) {
        // Failures here carry an empty RealPersonCertificationResult as data, the same result type
        // realPersonCertification uses.
        if (!checkParam(context, verifyWithPictureTokenParam, callback, new RealPersonCertificationResult())) {
            return;
        }
        if (!checkRequestUrl(new RealPersonCertificationResult())) {
            return;
        }
        // A further gate beyond the shared checks: when CredibleAuthStrategy withholds permission,
        // the caller gets SERVICE_STOP and no activity starts.
        if (!CredibleAuthStrategy.checkVerifyWithPictureTokenPermission()) {
            DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
            dependResult.code = DependMessage.SERVICE_STOP.getCode();
            dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
            dependResult.data = new RealPersonCertificationResult();
            response(dependResult);
            return;
        }
        // Copies verifyToken, effDate and expDate into token, startDate and endDate on the same
        // object, so the caller's param is modified and the activity receives both sets of fields.
        verifyWithPictureTokenParam.token=verifyWithPictureTokenParam.verifyToken;
        verifyWithPictureTokenParam.startDate=verifyWithPictureTokenParam.effDate;
        verifyWithPictureTokenParam.endDate=verifyWithPictureTokenParam.expDate;
        getEnvironmentInfo(context);

        Intent intent = new Intent(context, VerifyWithPictureTokenActivity.class);
        intent.putExtra("param", verifyWithPictureTokenParam);
        context.startActivity(intent);
    }

    /**
     * 图片比对请求方式
     *
     * @param context
     * @param verifyWithPictureRequestParam
     * @param callback
     */
    public void verifyWithPictureRequest(Context context, VerifyWithPictureRequestParam verifyWithPictureRequestParam, Callback callback) {
        // Same flow as realPersonCertification, but failures carry an empty
        // VerifyWithPictureResult.
        if (!checkParam(context, verifyWithPictureRequestParam, callback, new VerifyWithPictureResult())) {
            return;
        }
        if (!checkRequestUrl(new VerifyWithPictureResult())) {
            return;
        }

        getEnvironmentInfo(context);

        Intent intent = new Intent(context, VerifyWithPictureRequestActivity.class);
        intent.putExtra("param", verifyWithPictureRequestParam);
        context.startActivity(intent);
    }

    /**
     * app二次认证（人脸、指纹）
     *
     * @param context
     * @param secondCertificationParam
     */
    public void secondCertification(Context context, SecondCertificationParam secondCertificationParam, Callback callback) {
        if (!checkParam(context, secondCertificationParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }

        // Environment info is still requested, but the method then reports SERVICE_STOP and
        // launches nothing.
        getEnvironmentInfo(context);

        // The data is a plain empty Object, as this feature has no result type of its own.
        DependResult<Object> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new Object();
        response(dependResult);
    }

    /**
     * 扫二维码登录
     *
     * @param context
     * @param useQrCodeLoginParam
     * @param callback
     */
    public void useQrCodeLogin(Context context, UseQrCodeLoginParam useQrCodeLoginParam, Callback callback) {
        if (!checkParam(context, useQrCodeLoginParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }

        getEnvironmentInfo(context);

        // The only feature here that calls the server; results are reported from the listener
        // methods rather than from this method's body.
        ApiManage.getInstance().useQrCodeLogin(useQrCodeLoginParam, new RxStringListener() {
            @Override
            public void onNext(String s) {
                // The response string is not parsed: any onNext counts as SUCCESS with an empty
                // Object as data.
                DependResult<Object> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = new Object();
                response(dependResult);
            }

            @Override
            public void onError(Throwable throwable) {
                DependResult<Object> dependResult = new DependResult<>();
                // The code is read from the throwable as an ApiFailedException, while the message
                // comes straight from the throwable.
                ApiFailedException e = (ApiFailedException) throwable;
                dependResult.code = e.getCode();
                dependResult.msg = throwable.getMessage();
                dependResult.data = new Object();
                response(dependResult);
            }
        });
    }

    /**
     * 企业登录
     *
     * @param context
     * @param enterpriseLoginParam
     * @param callback
     */
    public void enterpriseLogin(Context context, EnterpriseLoginParam enterpriseLoginParam, Callback callback) {
        // Once both checks pass, responds at once with SERVICE_STOP; the param's fields are never
        // read and no environment info is requested.
        if (!checkParam(context, enterpriseLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 自然人登录
     *
     * @param context
     * @param naturalLoginParam
     * @param callback
     */
    public void naturalLogin(Context context, NaturalLoginParam naturalLoginParam, Callback callback) {
        // Same immediate SERVICE_STOP as enterpriseLogin, with an empty LoginResult as data.
        if (!checkParam(context, naturalLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 代理机构办理登录
     *
     * @param context
     * @param agencyLoginParam
     * @param callback
     */
    public void agencyLogin(Context context, AgencyLoginParam agencyLoginParam, Callback callback) {
        // Same immediate SERVICE_STOP as enterpriseLogin, with an empty LoginResult as data.
        if (!checkParam(context, agencyLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 通行证注册
     *
     * @param context
     * @param registerParam
     * @param callback
     */
    public void register(Context context, RegisterParam registerParam, Callback callback) {
        // Same immediate SERVICE_STOP pattern, with an empty RegisterResult as data.
        if (!checkParam(context, registerParam, callback, new RegisterResult())) {
            return;
        }
        if (!checkRequestUrl(new RegisterResult())) {
            return;
        }
        DependResult<RegisterResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new RegisterResult();
        response(dependResult);
    }

    /**
     * app二次认证（扫二维码）
     *
     * @param context
     * @param useQrCodeSecondCertificationParam
     * @param callback
     */
    public void useQrCodeSecondCertification(Context context, UseQrCodeSecondCertificationParam useQrCodeSecondCertificationParam, Callback callback) {
        if (!checkParam(context, useQrCodeSecondCertificationParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }

        getEnvironmentInfo(context);

        // Launches the QR code activity with the whole param under "param"; like the other
        // launches, no success result is sent here.
        Intent intent = new Intent(context, UseQrCodeSecondCertificationActivity.class);
        intent.putExtra("param", useQrCodeSecondCertificationParam);
        context.startActivity(intent);
    }

    /**
     * app二次认证（人脸、指纹、扫码接口）
     *
     * @param context
     * @param elevateParam
     * @param callback
     */
    public void elevate(Context context, ElevateParam elevateParam, Callback callback) {
        // Same immediate SERVICE_STOP pattern, with a plain Object as data and no environment info
        // requested.
        if (!checkParam(context, elevateParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }
        DependResult<Object> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new Object();
        response(dependResult);
    }

    /**
     * 客户端设备信息获取
     *
     * @param context
     * @param deviceParam
     * @param callback
     */
    public void deviceInfo(Context context, DeviceParam deviceParam, Callback callback) {
        // Despite its name, this answers SERVICE_STOP without reading device details;
        // deviceInfoEnc is the variant that returns data.
        if (!checkParam(context, deviceParam, callback, new DeviceInfoResult())) {
            return;
        }
        if (!checkRequestUrl(new DeviceInfoResult())) {
            return;
        }
        DependResult<DeviceInfoResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new DeviceInfoResult();
        response(dependResult);
    }

    /**
     * 客户端加密设备信息获取
     *
     * @param context
     * @param deviceParam
     * @param callback
     */
    public void deviceInfoEnc(Context context, DeviceParam deviceParam, Callback callback) {
        if (!checkParam(context, deviceParam, callback, new DeviceInfoEncResult())) {
            return;
        }
        if (!checkRequestUrl(new DeviceInfoEncResult())) {
            return;
        }

        // Environment info is requested before the encrypted device string is built.
        getEnvironmentInfo(context);

        DeviceInfoEncResult deviceInfoEncResult = new DeviceInfoEncResult();
        // The encrypted string comes from RequestUtil; the DeviceParam is only null-checked, and
        // SUCCESS is delivered before this method returns.
        deviceInfoEncResult.deviceInfo = RequestUtil.getEncryptXDeviceInfo();

        DependResult<DeviceInfoEncResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SUCCESS.getCode();
        dependResult.msg = DependMessage.SUCCESS.getMsg();
        dependResult.data = deviceInfoEncResult;
        response(dependResult);
    }

    /**
     * 证书登录
     *
     * @param context
     * @param certLoginParam
     * @param callback
     */
    public void certLogin(Context context, CertLoginParam certLoginParam, Callback callback) {
        // Same immediate SERVICE_STOP as enterpriseLogin, with an empty LoginResult as data.
        if (!checkParam(context, certLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 企业登录（身份验证）功能
     *
     * @param context
     * @param enterpriseIdentityLoginParam
     * @param callback
     */
    public void enterpriseIdentityLogin(Context context, EnterpriseIdentityLoginParam enterpriseIdentityLoginParam, Callback callback) {
        // Same immediate SERVICE_STOP as enterpriseLogin, with an empty LoginResult as data.
        if (!checkParam(context, enterpriseIdentityLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 自然人登录（身份验证）功能
     *
     * @param context
     * @param naturalIdentityLoginParam
     * @param callback
     */
    public void naturalIdentityLogin(Context context, NaturalIdentityLoginParam naturalIdentityLoginParam, Callback callback) {
        // Same immediate SERVICE_STOP as enterpriseLogin, with an empty LoginResult as data.
        if (!checkParam(context, naturalIdentityLoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }
        DependResult<LoginResult> dependResult = new DependResult<>();
        dependResult.code = DependMessage.SERVICE_STOP.getCode();
        dependResult.msg = DependMessage.SERVICE_STOP.getMsg();
        dependResult.data = new LoginResult();
        response(dependResult);
    }

    /**
     * 网页端登录赋能接口（h5Login）
     *
     * @param context
     * @param h5LoginParam
     * @param callback
     */
    public void h5Login(Context context, H5LoginParam h5LoginParam, Callback callback) {
        if (!checkParam(context, h5LoginParam, callback, new LoginResult())) {
            return;
        }
        if (!checkRequestUrl(new LoginResult())) {
            return;
        }

        getEnvironmentInfo(context);

        // A non-empty ConstUtil.DEV_H5_LOGIN_URL overrides the environment's H5 login URL; when it
        // is empty the URL comes from Setting.getH5LoginUrl().
        String h5LoginUrl = StringUtil.isEmpty(ConstUtil.DEV_H5_LOGIN_URL) ? Setting.getH5LoginUrl() : ConstUtil.DEV_H5_LOGIN_URL;

        Intent intent = new Intent(context, DependWebLoginActivity.class);
        // Only appToken is forwarded, not the param object, so other fields of H5LoginParam do not
        // reach the activity through this intent.
        intent.putExtra("appToken", h5LoginParam.appToken);
        intent.putExtra("url", h5LoginUrl);
        context.startActivity(intent);
    }

    /**
     * 网页端设置赋能接口（h5Set）
     *
     * @param context
     * @param h5SetParam
     * @param callback
     */
    public void h5Set(Context context, H5SetParam h5SetParam, Callback callback) {
        if (!checkParam(context, h5SetParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }

        getEnvironmentInfo(context);

        // Same override rule as h5Login, using DEV_H5_SETTING_URL and Setting.getH5SettingUrl().
        String h5SetingUrl = StringUtil.isEmpty(ConstUtil.DEV_H5_SETTING_URL) ? Setting.getH5SettingUrl() : ConstUtil.DEV_H5_SETTING_URL;

        // Reuses DependWebLoginActivity; it differs from h5Login only by the extra accessToken and
        // the URL chosen.
        Intent intent = new Intent(context, DependWebLoginActivity.class);
        intent.putExtra("appToken", h5SetParam.appToken);
        intent.putExtra("accessToken", h5SetParam.accessToken);
        intent.putExtra("url", h5SetingUrl);
        context.startActivity(intent);
    }

    /**
     * app二次认证
     * （人脸、指纹）及 ( 扫二维码）
     *
     * @param context
     * @param appSecondCertificationParam
     * @param callback
     */
    public void appSecondCertification(Context context, AppSecondCertificationParam appSecondCertificationParam, Callback callback) {
        if (!checkParam(context, appSecondCertificationParam, callback, new Object())) {
            return;
        }
        if (!checkRequestUrl(new Object())) {
            return;
        }

        getEnvironmentInfo(context);

        // Launches AppSecondCertificationActivity with the whole param under "param", after the
        // same checks and environment request as the other activity features.
        Intent intent = new Intent(context, AppSecondCertificationActivity.class);
        intent.putExtra("param", appSecondCertificationParam);
        context.startActivity(intent);
    }

    /**
     * 启动sdk之前首先获取位置信息和设备信息
     *
     * @param context
     */
    private void getEnvironmentInfo(Context context) {
        // Any values these calls return are not used here.
        LocationUtil.getLocation(context);
        DeviceManager.getDeviceInfoResult(context);
    }

    private <T> boolean checkParam(Context context, T param, Callback callback, T resultData) {
        // A null callback ends the call with no report at all and leaves any earlier stored
        // callback in place.
        if (Objects.isNull(callback)) {
            return false;
        }
        // Stored before the null checks so the PARAM_EXCEPTION below reaches this caller rather
        // than a previous one.
        this.callback = callback;
        // T is inferred from both param and resultData, so it usually widens to a common
        // supertype; only resultData ends up in the result, e.g. enterpriseLogin with a null
        // context yields PARAM_EXCEPTION carrying an empty LoginResult.
        if (Objects.isNull(context) || Objects.isNull(param)) {
            DependResult<T> dependResult = new DependResult<>();
            dependResult.code = DependMessage.PARAM_EXCEPTION.getCode();
            dependResult.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            dependResult.data = resultData;
            response(dependResult);
            return false;
        }
        return true;
    }

    private <T> boolean checkRequestUrl(T resultData) {
        DependResult<T> dependResult = new DependResult<>();
        // Order matters: an empty environment means registerApp was never called
        // (HAS_NOT_REGISTER_EXCEPTION); a set environment with an empty URL means that environment
        // name gave no request URL (MISMATCH_REGISTER_INFO_EXCEPTION).
        if (StringUtil.isEmpty(Setting.ENVIRONMENT)) {
            dependResult.code = DependMessage.HAS_NOT_REGISTER_EXCEPTION.getCode();
            dependResult.msg = DependMessage.HAS_NOT_REGISTER_EXCEPTION.getMsg();
            dependResult.data = resultData;
            response(dependResult);
            return false;
        } else if (StringUtil.isEmpty(Setting.REQUEST_URL)) {
            dependResult.code = DependMessage.MISMATCH_REGISTER_INFO_EXCEPTION.getCode();
            // The message is a format template filled with the environment name, so registerApp(k,
            // s, "x") with no URL for "x" produces mismatch text naming "x".
            dependResult.msg = String.format(DependMessage.MISMATCH_REGISTER_INFO_EXCEPTION.getMsg(), Setting.ENVIRONMENT);
            dependResult.data = resultData;
            response(dependResult);
            return false;
        }
        return true;
    }

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully constructed
     * instance; it is written only inside the synchronized block in getInstance.
     */
    private static volatile CredibleAuthSDK dependManager;
}
