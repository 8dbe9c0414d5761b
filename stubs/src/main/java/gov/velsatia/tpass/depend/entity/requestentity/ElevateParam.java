// Stand-in for the identity SDK's QR code elevation request (Parcelable: it travels as an Intent extra).
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class ElevateParam implements Parcelable {
    public String face_picture;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(face_picture);
    }

    public static final Creator<ElevateParam> CREATOR = new Creator<ElevateParam>() {
        @Override
        public ElevateParam createFromParcel(Parcel source) {
            ElevateParam param = new ElevateParam();
            param.face_picture = source.readString();
            return param;
        }

        @Override
        public ElevateParam[] newArray(int size) {
            return new ElevateParam[size];
        }
    };
}
