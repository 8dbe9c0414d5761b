// Stand-in for the identity SDK's QR code second certification request (Parcelable: it travels as
// an Intent extra).
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class UseQrCodeSecondCertificationParam implements Parcelable {
    public String appToken;
    public String qrcode_id;
    public String face_picture;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appToken);
        dest.writeString(qrcode_id);
        dest.writeString(face_picture);
    }

    public static final Creator<UseQrCodeSecondCertificationParam> CREATOR = new Creator<UseQrCodeSecondCertificationParam>() {
        @Override
        public UseQrCodeSecondCertificationParam createFromParcel(Parcel source) {
            UseQrCodeSecondCertificationParam param = new UseQrCodeSecondCertificationParam();
            param.appToken = source.readString();
            param.qrcode_id = source.readString();
            param.face_picture = source.readString();
            return param;
        }

        @Override
        public UseQrCodeSecondCertificationParam[] newArray(int size) {
            return new UseQrCodeSecondCertificationParam[size];
        }
    };
}
