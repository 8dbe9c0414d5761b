// Stand-in for the identity SDK's result codes and messages.
package gov.velsatia.tpass.depend.enumeration;

public enum DependMessage {
    SUCCESS(1000, "成功"),
    SERVICE_STOP(2001, "该服务已停用"),
    PARAM_EXCEPTION(2002, "参数异常"),
    HAS_NOT_REGISTER_EXCEPTION(2003, "应用未注册"),
    MISMATCH_REGISTER_INFO_EXCEPTION(2004, "注册信息不匹配：%s"),
    HTTP_RESPONSE_EXCEPTION(2005, "网络请求异常"),
    LIVE_DETECT_FAIL(2006, "人脸识别未通过");

    private final int code;
    private final String msg;

    DependMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
