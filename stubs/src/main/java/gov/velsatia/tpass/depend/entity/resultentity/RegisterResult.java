// Stand-in for the identity SDK's result entity RegisterResult: the face picture.
package gov.velsatia.tpass.depend.entity.resultentity;

public class RegisterResult {
    public String face_pic;
}
