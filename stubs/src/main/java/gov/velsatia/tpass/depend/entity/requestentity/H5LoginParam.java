// Stand-in for the identity SDK's H5 login request.
package gov.velsatia.tpass.depend.entity.requestentity;

public class H5LoginParam {
    public String appToken;
}
