// Stand-in for the identity SDK's picture check by token request.
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class VerifyWithPictureTokenParam implements Serializable {
    public String token;
    public String verifyToken;
    public String startDate;
    public String effDate;
    public String endDate;
    public String expDate;
    public String pictureFile;
}
