// Stand-in for the identity SDK's result entity RealPersonCertificationResult: the face picture.
package gov.velsatia.tpass.depend.entity.resultentity;

public class RealPersonCertificationResult {
    public String face_pic;
}
