// Stand-in for the identity SDK's service client. Each call POSTs its request entity as JSON to
// Setting.REQUEST_URL + "/" + the call's name (through Constant.toServer) and reads a reply
// {"code":1000,"msg":...,"data":...}: code 1000 goes to onNext(body), anything else to onError
// with an ApiFailedException. The listener is called on the main thread.
package gov.velsatia.tpass.depend.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zk.ydbsforhn.util.Constant;

import org.apache.commons.io.IOUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureRequestParam;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ResponseUtil;

public class ApiManage {
    private static final ApiManage instance = new ApiManage();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ApiManage getInstance() {
        return instance;
    }

    public void useQrCodeLogin(UseQrCodeLoginParam param, RxStringListener listener) {
        post("useQrCodeLogin", param, listener);
    }

    public void createNatural(RegisterParam param, RxStringListener listener) {
        post("createNatural", param, listener);
    }

    public void realPersonCertification(RealPersonCertificationParam param, RxStringListener listener) {
        post("realPersonCertification", param, listener);
    }

    public void secondCertification(SecondCertificationParam param, RxStringListener listener) {
        post("secondCertification", param, listener);
    }

    public void useQrCodeElevate(ElevateParam param, RxStringListener listener) {
        post("useQrCodeElevate", param, listener);
    }

    public void useQrCodeSecondCertification(UseQrCodeSecondCertificationParam param, RxStringListener listener) {
        post("useQrCodeSecondCertification", param, listener);
    }

    public void verifyWithPictureRequest(VerifyWithPictureRequestParam param, RxStringListener listener) {
        post("verifyWithPictureRequest", param, listener);
    }

    public void verifyWithPictureToken(VerifyWithPictureTokenParam param, RxStringListener listener) {
        post("verifyWithPictureToken", param, listener);
    }

    private void post(final String name, final Object param, final RxStringListener listener) {
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(Constant.toServer(Setting.REQUEST_URL + "/" + name)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new Gson().toJson(param).getBytes(StandardCharsets.UTF_8));
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    body = IOUtils.toString(conn.getInputStream(), StandardCharsets.UTF_8);
                }
                conn.disconnect();
            } catch (Exception e) {
                // no reply: reported below as HTTP_RESPONSE_EXCEPTION
            }
            final String reply = body;
            main.post(() -> {
                DependResponse response = reply == null ? null : ResponseUtil.getDependResponse(reply);
                if (response == null) {
                    listener.onError(new ApiFailedException(DependMessage.HTTP_RESPONSE_EXCEPTION.getCode(), DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg()));
                } else if (response.code != 1000) {
                    listener.onError(new ApiFailedException(response.code, response.msg));
                } else {
                    listener.onNext(reply);
                }
            });
        }).start();
    }
}
