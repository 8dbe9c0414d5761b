// Stand-in for the identity SDK's QR code login request.
package gov.velsatia.tpass.depend.entity.requestentity;

public class UseQrCodeLoginParam {
    public String appToken;
    public String qrcode_id;
    public String access_token;
}
