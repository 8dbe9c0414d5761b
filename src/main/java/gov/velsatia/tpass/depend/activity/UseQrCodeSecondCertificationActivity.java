/*
 * Runs a QR-code second certification by adding the live-detection photo to the
 * UseQrCodeSecondCertificationParam from the intent and calling
 * ApiManage.useQrCodeSecondCertification. initIntentData stores the param, initData rejects a
 * missing one and otherwise calls detect(), and liveDetectSuccess sends the request. Every path
 * ends with one CredibleAuthSDK.response call, carrying an empty Object as data, and then finishes
 * the activity.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 二维码授权二次认证
 */
public class UseQrCodeSecondCertificationActivity extends LiveDetectTransitionActivity {

    private UseQrCodeSecondCertificationParam param;

    @Override
    protected void initIntentData() {
        this.param = getIntent().getParcelableExtra("param");
    }

    /**
     * Requires initIntentData to have filled param first; a null param ends the flow with
     * PARAM_EXCEPTION.
     */
    @Override
    protected void initData() {
        if (this.param == null) {
            DependResult<Object> result = new DependResult<>();
            result.code = DependMessage.PARAM_EXCEPTION.getCode();
            result.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            result.data = new Object();
            CredibleAuthSDK.getInstance().response(result);
            this.finish();
            return;
        }
        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<Object> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new Object();
        CredibleAuthSDK.getInstance().response(result);
        this.finish();
    }

    /**
     * The photo goes into face_picture on the param received at launch, so the request carries
     * both.
     */
    @Override
    public void liveDetectSuccess(String face_picture) {
        this.param.face_picture = face_picture;
        ApiManage.getInstance().useQrCodeSecondCertification(this.param, new RxStringListener() {
            @Override
            public void onNext(String value) {
                // Nothing from the response body reaches the caller; success is reported with the
                // SDK's SUCCESS code and an empty Object.
                DependResult<Object> result = new DependResult<>();
                result.code = DependMessage.SUCCESS.getCode();
                result.msg = DependMessage.SUCCESS.getMsg();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeSecondCertificationActivity.this.finish();
            }

            // Expects an ApiFailedException whose code and message are passed back unchanged.
            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeSecondCertificationActivity.this.finish();
            }
        });
    }
}
