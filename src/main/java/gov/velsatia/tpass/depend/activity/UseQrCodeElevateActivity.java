/*
 * Raises authorization through a QR-code flow by adding the live-detection photo to the
 * ElevateParam from the intent and calling ApiManage.useQrCodeElevate. Each outcome goes to
 * CredibleAuthSDK.response as one DependResult with an empty Object as data, and the activity then
 * finishes.
 */
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.api.ApiManage;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.ElevateParam;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.RxStringListener;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;

/**
 * 二维码授权提权
 */
public class UseQrCodeElevateActivity extends LiveDetectTransitionActivity {

    private ElevateParam param;

    /**
     * Reads the intent extra itself instead of using a separate initIntentData override, so the
     * extra is fetched and null-checked in one step. A missing extra yields PARAM_EXCEPTION and
     * skips detect().
     */
    @Override
    protected void initData() {
        this.param = getIntent().getParcelableExtra("param");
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
     * Stores the photo in param.face_picture, so param has to be non-null, which initData ensures
     * before detection begins.
     */
    @Override
    public void liveDetectSuccess(String face_picture) {
        this.param.face_picture = face_picture;
        ApiManage.getInstance().useQrCodeElevate(this.param, new RxStringListener() {
            @Override
            public void onNext(String value) {
                // The reply body is not inspected, and reaching onNext is reported as SUCCESS.
                DependResult<Object> result = new DependResult<>();
                result.code = DependMessage.SUCCESS.getCode();
                result.msg = DependMessage.SUCCESS.getMsg();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeElevateActivity.this.finish();
            }

            // Expects an ApiFailedException and forwards its code and message.
            @Override
            public void onError(Throwable e) {
                DependResult<Object> result = new DependResult<>();
                result.code = ((ApiFailedException) e).getCode();
                result.msg = e.getMessage();
                result.data = new Object();
                CredibleAuthSDK.getInstance().response(result);
                UseQrCodeElevateActivity.this.finish();
            }
        });
    }
}
