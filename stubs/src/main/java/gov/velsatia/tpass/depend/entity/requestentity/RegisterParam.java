// Stand-in for the identity SDK's natural person registration request (Parcelable: it travels as an Intent extra).
package gov.velsatia.tpass.depend.entity.requestentity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterParam implements Parcelable {
    public String pictureFile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureFile);
    }

    public static final Creator<RegisterParam> CREATOR = new Creator<RegisterParam>() {
        @Override
        public RegisterParam createFromParcel(Parcel source) {
            RegisterParam param = new RegisterParam();
            param.pictureFile = source.readString();
            return param;
        }

        @Override
        public RegisterParam[] newArray(int size) {
            return new RegisterParam[size];
        }
    };
}
