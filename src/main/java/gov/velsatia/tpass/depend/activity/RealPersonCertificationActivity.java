/*
 * Runs real-person certification: the parcelable param from the intent gets the live-detection
 * photo and is sent through ApiManage.realPersonCertification. initData rejects a missing param
 * with PARAM_EXCEPTION and otherwise calls detect(). Every outcome goes to
 * CredibleAuthSDK.response as one DependResult before the activity finishes. Failure paths carry
 * an empty RealPersonCertificationResult instead of null.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.RealPersonCertificationParam;
import gov.velsatia.tpass.depend.entity.resultentity.RealPersonCertificationResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 实人认证
 */
public class RealPersonCertificationActivity extends LiveDetectTransitionActivity {

    /**
     * Filled by initIntentData and given its pictureFile in liveDetectSuccess just before the
     * request is sent.
     */
    private RealPersonCertificationParam param;

    @Override
    protected void initIntentData() {
        this.param = getIntent().getParcelableExtra("param");
    }

    /**
     * Relies on initIntentData having run first, since param is only checked here and never read
     * from the intent.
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
     * picture must stay final because onNext returns it to the caller in face_pic.
     */
    @Override
    public void liveDetectSuccess(final String picture) {
        this.param.pictureFile = picture;
        ApiManage.getInstance().realPersonCertification(this.param, new RxStringListener() {
            @Override
            public void onNext(String responseBody) {
                // The response body is not read. Reaching onNext is enough to report SUCCESS, and
                // face_pic is the only field set on the result.
                RealPersonCertificationResult result = new RealPersonCertificationResult();
                result.face_pic = picture;
                DependResult<RealPersonCertificationResult> dependResult = new DependResult<>();
                dependResult.code = DependMessage.SUCCESS.getCode();
                dependResult.msg = DependMessage.SUCCESS.getMsg();
                dependResult.data = result;
                CredibleAuthSDK.getInstance().response(dependResult);
                RealPersonCertificationActivity.this.finish();
            }

            // Expects an ApiFailedException and passes its code and message through.
            @Override
            public void onError(Throwable e) {
                DependResult<RealPersonCertificationResult> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new RealPersonCertificationResult();
                CredibleAuthSDK.getInstance().response(result);
                RealPersonCertificationActivity.this.finish();
            }
        });
    }

}
