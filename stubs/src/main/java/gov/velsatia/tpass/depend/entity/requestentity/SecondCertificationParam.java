// Stand-in for the identity SDK's second certification request (Parcelable: it travels as an Intent extra).
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class SecondCertificationParam implements Parcelable {
    public String face_picture;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(face_picture);
    }

    public static final Creator<SecondCertificationParam> CREATOR = new Creator<SecondCertificationParam>() {
        @Override
        public SecondCertificationParam createFromParcel(Parcel source) {
            SecondCertificationParam param = new SecondCertificationParam();
            param.face_picture = source.readString();
            return param;
        }

        @Override
        public SecondCertificationParam[] newArray(int size) {
            return new SecondCertificationParam[size];
        }
    };
}
