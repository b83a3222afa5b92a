/*
 * Describes one album folder (bucket) from the media store: id, display name, a cover image with
 * its id and date, and an image count, and carries it through a Parcel. MediaQuery.queryBuckets
 * creates one per bucket, fills the cover from the first row kept and then sets the count.
 * BucketInfoCreator rebuilds instances from a Parcel.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中Bucket（相当于文件夹）的信息
 */
public class BucketInfo implements Parcelable {
    private String mId;
    private String mName;

    private long mCoverId;
    private String mCover;
    private long mCoverDate;

    private long mImageCount;

    /**
     * The count starts at 1, for the image row that revealed the bucket; queryBuckets later
     * overwrites it.
     */
    public BucketInfo(String id, String name) {
        mId = id;
        mName = name;
        mImageCount = 1;
    }

    public void setCover(String cover, long date) {
        this.mCover = cover;
        this.mCoverDate = date;
    }

    public void setCoverId(long id) {
        mCoverId = id;
    }

    public void setImageCount(long count) {
        // Negative counts are stored as 0, e.g. -3 becomes 0.
        mImageCount = count<0?0:count;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getCoverId() {
        return mCoverId;
    }

    public String getCover() {
        return mCover;
    }

    public long getCoverDate() {
        return mCoverDate;
    }

    public long getImageCount() {
        return mImageCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof BucketInfo)) {
            return false;
        }
        // Equality rests only on the bucket id via compareTo, so queryBuckets' contains check
        // treats two rows of one bucket as duplicates.
        boolean isEqual = (compareTo((BucketInfo) obj) == 0);

        return isEqual;
    }

    @Override
    public int hashCode() {
        return this.mName.hashCode();
    }

    public int compareTo(BucketInfo another) {
        return mId.compareTo(another.mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order alone
     * corrupts the restored object.
     */
    BucketInfo(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();

        this.mCover = in.readString();
        this.mCoverId = in.readLong();
        this.mCoverDate = in.readLong();

        this.mImageCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);

        dest.writeString(mCover);
        dest.writeLong(mCoverId);
        dest.writeLong(mCoverDate);

        dest.writeLong(mImageCount);
    }

    public static final Parcelable.Creator CREATOR = new BucketInfoCreator();
}
