// Stand-in for the identity SDK's real person certification request (Parcelable: it travels as an Intent extra).
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class RealPersonCertificationParam implements Parcelable {
    public String pictureFile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureFile);
    }

    public static final Creator<RealPersonCertificationParam> CREATOR = new Creator<RealPersonCertificationParam>() {
        @Override
        public RealPersonCertificationParam createFromParcel(Parcel source) {
            RealPersonCertificationParam param = new RealPersonCertificationParam();
            param.pictureFile = source.readString();
            return param;
        }

        @Override
        public RealPersonCertificationParam[] newArray(int size) {
            return new RealPersonCertificationParam[size];
        }
    };
}
