// Stand-in for the identity SDK's H5 settings request.
package gov.velsatia.tpass.depend.entity.requestentity;

public class H5SetParam {
    public String appToken;
    public String accessToken;
}
