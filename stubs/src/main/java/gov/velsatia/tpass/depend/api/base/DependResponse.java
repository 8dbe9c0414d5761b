// Stand-in for the identity SDK's reply head: {"code":1000,"msg":...} (1000 = success).
package gov.velsatia.tpass.depend.api.base;

public class DependResponse {
    public int code;
    public String msg;
}
