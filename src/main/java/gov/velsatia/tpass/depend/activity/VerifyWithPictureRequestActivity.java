/*
 * Starts a face-verification request by adding the live-detection photo to the serializable param
 * from the intent and calling ApiManage.verifyWithPictureRequest. initData rejects a missing param
 * with PARAM_EXCEPTION and otherwise starts detect(). Each path reports one DependResult through
 * CredibleAuthSDK.response and then finishes the activity, with an empty VerifyWithPictureResult
 * as data on every path, success included.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.VerifyWithPictureRequestParam;
import gov.velsatia.tpass.depend.entity.resultentity.VerifyWithPictureResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 刷脸认证方式调用异步请求
 */
public class VerifyWithPictureRequestActivity extends LiveDetectTransitionActivity {

    private VerifyWithPictureRequestParam param;

    @Override
    protected void initIntentData() {
        // Unlike the parcelable flows, this param is read with getSerializableExtra and cast. The
        // "param" extra therefore has to be stored as this Serializable type, or the cast fails.
        this.param = (VerifyWithPictureRequestParam) getIntent().getSerializableExtra("param");
    }

    /**
     * Runs after initIntentData has stored the extra; a null param means the extra was absent and
     * the flow ends here.
     */
    @Override
    protected void initData() {
        if (this.param == null) {
            DependResult<VerifyWithPictureResult> result = new DependResult<>();
            result.code = DependMessage.PARAM_EXCEPTION.getCode();
            result.msg = DependMessage.PARAM_EXCEPTION.getMsg();
            result.data = new VerifyWithPictureResult();
            CredibleAuthSDK.getInstance().response(result);
            this.finish();
            return;
        }
        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        DependResult<VerifyWithPictureResult> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new VerifyWithPictureResult();
        CredibleAuthSDK.getInstance().response(result);
        this.finish();
    }

    /**
     * The photo path goes into param.pictureFile before the request is sent; picture is not used
     * in the callbacks below.
     */
    @Override
    public void liveDetectSuccess(final String picture) {
        this.param.pictureFile = picture;
        ApiManage.getInstance().verifyWithPictureRequest(this.param, new RxStringListener() {
            @Override
            public void onNext(String responseBody) {
                // The body is ignored. The caller gets SUCCESS with an empty
                // VerifyWithPictureResult, and neither the photo nor any server field is copied
                // into it.
                VerifyWithPictureResult result = new VerifyWithPictureResult();
                DependResult<VerifyWithPictureResult> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = result;
                CredibleAuthSDK.getInstance().response(dependResult);
                VerifyWithPictureRequestActivity.this.finish();
            }

            // Expects an ApiFailedException; its code and message become the result's.
            @Override
            public void onError(Throwable e) {
                DependResult<VerifyWithPictureResult> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new VerifyWithPictureResult();
                CredibleAuthSDK.getInstance().response(result);
                VerifyWithPictureRequestActivity.this.finish();
            }
        });
    }

}
