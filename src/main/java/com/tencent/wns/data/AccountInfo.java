/*
 * Describes an account that signed in and parcels it in a fixed order. Identity for equals and
 * hashCode is nameAccount alone, so two infos with different uins or login times but the same name
 * account are equal, and a HashSet keeps only one of them. localLoginType has a getter but no
 * setter and is assigned only when reading from a Parcel, so an instance built with the public
 * constructor reports 0.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account that signed in on this device. Two infos are the same account when their name
 * accounts match.
 */
public class AccountInfo implements Parcelable {

    private String nameAccount;
    private long uin;
    private long loginTime;
    private int age;
    private int gender;
    private int faceId;
    private String nickName;
    private int localLoginType;

    public AccountInfo() {
    }

    /**
     * Order must match writeToParcel: a String, two longs, three ints, a String, then an int.
     * Reading any value at the wrong position shifts every later field.
     */
    private AccountInfo(Parcel in) {
        nameAccount = in.readString();
        uin = in.readLong();
        loginTime = in.readLong();
        age = in.readInt();
        gender = in.readInt();
        faceId = in.readInt();
        nickName = in.readString();
        localLoginType = in.readInt();
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public long getUin() {
        return uin;
    }

    /**
     * Decimal text of the uin, for example 10001 gives "10001".
     */
    public String getUinStr() {
        return String.valueOf(uin);
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLocalLoginType() {
        return localLoginType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountInfo)) {
            return false;
        }
        // Null-safe: two infos that both have a null name account are equal.
        String other = ((AccountInfo) o).nameAccount;
        return nameAccount == null ? other == null : nameAccount.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null name account hashes to 0, and equal names give equal
        // hashes.
        return nameAccount == null ? 0 : nameAccount.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(nameAccount);
        dest.writeLong(uin);
        dest.writeLong(loginTime);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(faceId);
        dest.writeString(nickName);
        dest.writeInt(localLoginType);
    }

    /**
     * Android looks up this static field by name when unparcelling AccountInfo.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
