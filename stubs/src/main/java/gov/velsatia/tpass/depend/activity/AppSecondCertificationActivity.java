// Stand-in for the identity SDK's app second certification screen: the face check (the stand-in
// device of LiveDetectTransitionActivity) and its outcome, reported through CredibleAuthSDK.
package gov.velsatia.tpass.depend.activity;

import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.enumeration.DependMessage;

public class AppSecondCertificationActivity extends LiveDetectTransitionActivity {

    @Override
    protected void initData() {
        if (getIntent().getSerializableExtra("param") == null) {
            liveDetectFail(DependMessage.PARAM_EXCEPTION.getCode(), DependMessage.PARAM_EXCEPTION.getMsg());
            return;
        }
        detect();
    }

    @Override
    public void liveDetectFail(int code, String message) {
        report(code, message);
    }

    @Override
    public void liveDetectSuccess(String picture) {
        report(DependMessage.SUCCESS.getCode(), DependMessage.SUCCESS.getMsg());
    }

    private void report(int code, String message) {
        DependResult<Object> result = new DependResult<>();
        result.code = code;
        result.msg = message;
        result.data = new Object();
        CredibleAuthSDK.getInstance().response(result);
        finish();
    }
}
