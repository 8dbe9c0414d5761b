/*
 * Runs the face-verification token step by adding the live-detection photo to the serializable
 * VerifyWithPictureTokenParam from the intent and calling ApiManage.verifyWithPictureToken.
 * initIntentData reads the extra, and initData rejects a null one with PARAM_EXCEPTION or starts
 * detect(). Each outcome reaches CredibleAuthSDK.response as a DependResult typed on
 * RealPersonCertificationResult, the same result type as the real-person flow, and the activity
 * finishes afterwards.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureTokenParam;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 刷脸认证方式调用异步查询
 */
public class VerifyWithPictureTokenActivity extends LiveDetectTransitionActivity {

    private VerifyWithPictureTokenParam param;

    @Override
    protected void initIntentData() {
        // Read with getSerializableExtra and cast, so the "param" extra must have been stored as
        // this Serializable type.
        this.param = (VerifyWithPictureTokenParam) getIntent().getSerializableExtra("param");
    }

    /**
     * param is only checked here, so initIntentData must already have run; a missing extra ends
     * the flow without detection.
     */
    @Override
    protected void initData() {
        if (this.param == null) {
            DependResult<RealPersonCertificationResult> result = new DependResult<>();
            result.code = DependMessage.PARAM_EXCEPTION.getCode();
            result.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            result.data = new RealPersonCertificationResult();
            CredibleAuthSDK.getInstance().response(result);
            this.finish();
            return;
        }
        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<RealPersonCertificationResult> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new RealPersonCertificationResult();
        CredibleAuthSDK.getInstance().response(result);
        this.finish();
    }

    /**
     * picture is final because onNext returns it in face_pic; it is also written into
     * param.pictureFile for the request.
     */
    @Override
    public void liveDetectSuccess(final String picture) {
        this.param.pictureFile = picture;
        ApiManage.getInstance().verifyWithPictureToken(this.param, new RxStringListener() {
            @Override
            public void onNext(String responseBody) {
                // No part of the response body is parsed. Any reply that reaches onNext yields
                // SUCCESS, and the result holds only the captured photo path.
                RealPersonCertificationResult result = new RealPersonCertificationResult();
                result.face_pic = picture;
                DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = result;
                CredibleAuthSDK.getInstance().response(dependResult);
                VerifyWithPictureTokenActivity.this.finish();
            }

            // Expects an ApiFailedException and forwards its code and message with an empty result
            // object.
            @Override
            public void onError(Throwable e) {
                DependResult<RealPersonCertificationResult> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RealPersonCertificationResult();
                CredibleAuthSDK.getInstance().response(result);
                VerifyWithPictureTokenActivity.this.finish();
            }
        });
    }

}
