// Stand-in for the identity SDK's request entity of the app's second certification (no fields are read).
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class AppSecondCertificationParam implements Serializable {
}
