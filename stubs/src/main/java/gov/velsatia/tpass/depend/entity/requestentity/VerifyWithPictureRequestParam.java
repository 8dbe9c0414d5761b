// Stand-in for the identity SDK's picture check request.
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class VerifyWithPictureRequestParam implements Serializable {
    public String pictureFile;
}
