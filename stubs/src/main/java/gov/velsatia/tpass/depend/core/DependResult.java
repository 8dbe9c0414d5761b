// Stand-in for the identity SDK's result: code and message (DependMessage), and the payload.
package gov.velsatia.tpass.depend.core;

public class DependResult<T> {
    public int code;
    public String msg;
    public T data;
}
