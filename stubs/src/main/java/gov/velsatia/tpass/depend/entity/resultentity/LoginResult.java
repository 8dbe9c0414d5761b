// Stand-in for the identity SDK's login result: the code the app exchanges for its tokens.
package gov.velsatia.tpass.depend.entity.resultentity;

public class LoginResult {
    public String access_token;
    public String code;
}
