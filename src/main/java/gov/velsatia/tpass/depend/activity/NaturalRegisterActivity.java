/*
 * Registers a natural person by adding a live-detection photo to the RegisterParam from the
 * launching intent, sending it through ApiManage.createNatural and reporting the outcome to
 * CredibleAuthSDK. initIntentData fills param, initData either rejects a missing param or starts
 * detect(), and liveDetectSuccess writes the photo into that same param before the request. Every
 * exit sends one DependResult through CredibleAuthSDK.response and then finishes the activity. The
 * exits are missing input, detection failure, an unparsable reply, the server's verdict and a
 * transport error, and each failure path attaches an empty RegisterResult, so data is never null.
 */
package gov.velsatia.tpass.depend.activity;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.RegisterParam;
import gov.velsatia.tpass.depend.entity.resultentity.RegisterResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ResponseUtil;

/**
 * 自然人注册
 */
public class NaturalRegisterActivity extends LiveDetectTransitionActivity {

    /**
     * Read from the intent, checked in initData, then changed by liveDetectSuccess to carry the
     * photo path.
     */
    private RegisterParam param;

    @Override
    protected void initIntentData() {
        this.param = getIntent().getParcelableExtra("param");
    }

    /**
     * Needs initIntentData to have stored the extra already; without it the caller gets
     * PARAM_EXCEPTION and detection never starts.
     */
    @Override
    protected void initData() {
        if (this.param == null) {
            DependResult<RegisterResult> result = new DependResult<>();
            result.code = DependMessage.PARAM_EXCEPTION.getCode();
            result.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            result.data = new RegisterResult();
            CredibleAuthSDK.getInstance().response(result);
            this.finish();
            return;
        }
        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<RegisterResult> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new RegisterResult();
        CredibleAuthSDK.getInstance().response(result);
        this.finish();
    }

    /**
     * picture is final because the anonymous listener copies it into the parsed result's face_pic.
     */
    @Override
    public void liveDetectSuccess(final String picture) {
        this.param.pictureFile = picture;
        ApiManage.getInstance().createNatural(this.param, new RxStringListener() {
            @Override
            public void onNext(String responseBody) {
                // A body from which no RegisterResult can be extracted is reported as
                // HTTP_RESPONSE_EXCEPTION and never reaches the code check below.
                RegisterResult datagram = (RegisterResult) ResponseUtil.getDatagram(responseBody, new TypeToken<RegisterResult>() {
                }.getType());
                if (datagram == null) {
                    DependResult<RegisterResult> result = new DependResult<>();
                    result.code = DependMessage.HTTP_RESPONSE_EXCEPTION.getCode();
                    result.msg = DependMessage.HTTP_RESPONSE_EXCEPTION.getMsg();
                    result.data = new RegisterResult();
                    CredibleAuthSDK.getInstance().response(result);
                    NaturalRegisterActivity.this.finish();
                    return;
                }
                DependResponse dependResponse = ResponseUtil.getDependResponse(responseBody);
                datagram.face_pic = picture;
                // The envelope code sets the status: 1000 becomes the SDK's SUCCESS code and
                // message, while any other value, say 2001 with a server message, is passed on
                // unchanged. In both cases the parsed datagram, with the photo attached, goes out
                // as data.
                DependResult<RegisterResult> result = new DependResult<>();
                // 1000: the service reports success
                if (1000 == dependResponse.code) {
                    result.code = DependMessage.SUCCESS.getCode();
                    result.msg = DependMessage.SUCCESS.getMsg();
                } else {
                    result.code = dependResponse.code;
                    result.msg = dependResponse.msg;
                }
                result.data = datagram;
                CredibleAuthSDK.getInstance().response(result);
                NaturalRegisterActivity.this.finish();
            }

            // Expects the failure to be an ApiFailedException and copies its code and message into
            // the result.
            @Override
            public void onError(Throwable e) {
                DependResult<RegisterResult> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RegisterResult();
                CredibleAuthSDK.getInstance().response(result);
                NaturalRegisterActivity.this.finish();
            }
        });
    }
}
