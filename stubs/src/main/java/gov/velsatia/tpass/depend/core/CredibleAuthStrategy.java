// Stand-in for the identity SDK's service strategy. The stand-in has no strategy from a server,
// so the picture-token flow is allowed.
package gov.velsatia.tpass.depend.core;

public class CredibleAuthStrategy {
    public static boolean checkVerifyWithPictureTokenPermission() {
        return true;
    }
}
