// Stand-in for the identity SDK's result entity VerifyWithPictureResult (no fields are read).
package gov.velsatia.tpass.depend.entity.resultentity;

public class VerifyWithPictureResult {
}
