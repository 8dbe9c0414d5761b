// Stand-in for the identity SDK's request failure: the service's (or DependMessage's) code and message.
package gov.velsatia.tpass.depend.retrofit2.exception;

public class ApiFailedException extends Exception {
    private final int code;

    public ApiFailedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
