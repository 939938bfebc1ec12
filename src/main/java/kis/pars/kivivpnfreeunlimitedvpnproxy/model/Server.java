package kis.pars.kivivpnfreeunlimitedvpnproxy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server that StartActivity hands on to ServerActivity as an extra. Nothing reads a field of
 * it yet, so it carries none.
 */
public class Server implements Parcelable {

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server();
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
