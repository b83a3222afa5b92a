package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who the app is: handed to the service on connect (setClientInfo) and used for login and
 * reporting.
 */
public class Client implements Parcelable {

    private int appId;
    private String build;
    private String qua;
    private String version;
    private int release;

    public Client() {
    }

    private Client(Parcel in) {
        appId = in.readInt();
        build = in.readString();
        qua = in.readString();
        version = in.readString();
        release = in.readInt();
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * The app id given to Mobile QQ for account sync; the client has no separate one, so it is
     * the app id.
     */
    public int getSyncAppId() {
        return appId;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getQUA() {
        return qua;
    }

    public void setQUA(String qua) {
        this.qua = qua;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRelease() {
        return release;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(build);
        dest.writeString(qua);
        dest.writeString(version);
        dest.writeInt(release);
    }

    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {

        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
