/*
 * Performs a second certification by putting the live-detection photo into the
 * SecondCertificationParam from the intent and calling ApiManage.secondCertification. initData
 * reports PARAM_EXCEPTION when the extra is absent and otherwise starts detect(). Each path
 * reports one DependResult through CredibleAuthSDK.response, with a bare Object as data, and then
 * finishes the activity.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.SecondCertificationParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 二次认证
 */
public class SecondCertificationActivity extends LiveDetectTransitionActivity {

    private SecondCertificationParam param;

    @Override
    protected void initIntentData() {
        this.param = getIntent().getParcelableExtra("param");
    }

    /**
     * param must already be set by initIntentData; a null value ends the flow here without
     * detection.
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
     * This param takes the photo in face_picture, not in a pictureFile field as in the register
     * and certification flows.
     */
    @Override
    public void liveDetectSuccess(String face_picture) {
        this.param.face_picture = face_picture;
        ApiManage.getInstance().secondCertification(this.param, new RxStringListener() {
            @Override
            public void onNext(String value) {
                // The server reply is ignored. Any call that reaches onNext is reported as
                // SUCCESS, with an empty Object as data.
                DependResult<Object> result = new DependResult<>();
                result.code = DependMessage.SUCCESS.getCode();
                result.msg = DependMessage.SUCCESS.getMsg();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                SecondCertificationActivity.this.finish();
            }

            // Expects an ApiFailedException; its code and message become the result's.
            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                SecondCertificationActivity.this.finish();
            }
        });
    }
}
