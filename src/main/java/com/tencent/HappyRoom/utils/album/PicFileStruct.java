/*
 * Describes one image file: path, name, size and modification time taken from the file system,
 * plus a media-store id, optional GPS data, description, capture time and an extra map set by
 * callers. The path constructor, or create, which turns failures into null, fills the file fields.
 * equals and hashCode use only path, name, description, size and modification date. writeToParcel
 * and readFrom must keep the same field order, with PicFileStructCreator as the factory.
 */
package com.tencent.HappyRoom.utils.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 描述一个图片文件在系统中的属性
 */
public class PicFileStruct implements Parcelable {
    private final static String TAG = PicFileStruct.class.getSimpleName();
    public final static String RES_PREFIX_STORAGE = "/";
    public final static String RES_PREFIX_ASSETS = "assets://";
    protected long mSize;// 字节数
    protected long mModifiedDate; // last modified
    private long mOrigId;
    protected String mPath; // absolute path
    protected String mName; // file name

    protected CharSequence mDescription ;// 描述
    protected PoiData mGpsInfo; // gps信息
    protected long mCapturedDate; // 图片被拍摄的时间
    protected HashMap mExtraData; // 额外数据
    public PicFileStruct() {
    }

    public PicFileStruct(String path) throws InvalidImageException {
        // An empty path yields an object with every field at its default, without throwing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("file:///")) {
            path = path.replaceFirst("file://", "");// 去掉file://前缀
        }

        if (path.startsWith(RES_PREFIX_ASSETS)) {
            // Asset paths are not checked: the whole string is both path and name, size is fixed
            // at 1 and date at 0.
            mPath = path;
            mName = path;
            mSize = 1;
            mModifiedDate = 0;
        } else if (path.startsWith(RES_PREFIX_STORAGE)) {
            File photo = new File(path);
            // A storage path must name an existing non-directory file, else InvalidImageException;
            // paths with any other prefix leave the fields unset without error.
            if (photo.exists() && !photo.isDirectory()) {
                mPath = photo.getAbsolutePath();
                mName = photo.getName();
                mSize = photo.length();
                mModifiedDate = photo.lastModified();
            } else {
                throw new InvalidImageException("image file not exist!");
            }
        }
    }

    @SuppressWarnings("rawtypes")
    protected PicFileStruct(Parcel in) {
        readFrom(in);
    }

    @SuppressWarnings("rawtypes")
    protected void readFrom(Parcel in) {
        this.mOrigId = in.readLong();
        this.mPath = in.readString();
        this.mName = in.readString();
        this.mSize = in.readLong();
        this.mModifiedDate = in.readLong();
        this.mDescription = in.readString();
        this.mCapturedDate = in.readLong();
        this.mExtraData = in.readHashMap(getClass().getClassLoader());

        // The flag int written by writeToParcel tells whether PoiData follows; 0 leaves mGpsInfo
        // null.
        if (in.readInt() != 0){
            this.mGpsInfo = new PoiData(in);
        }
    }


    public void setCapturedDate(long capturedDate) {
        this.mCapturedDate = capturedDate;
    }

    public long getCapturedDate() {
        return mCapturedDate;
    }

    public void setFilePath(String path) {
        this.mPath = path;
    }

    public String getFilePath() {
        return mPath;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setGpsInfo(PoiData gpsInfo) {
        mGpsInfo = gpsInfo;
    }

    public PoiData getGpsInfo() {
        return mGpsInfo;
    }

    public void setDate(long date) {
        this.mModifiedDate = date;
    }

    public long getDate() {
        return mModifiedDate;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setDescription(CharSequence des) {
        this.mDescription = des;
    }

    public String getDescription() {
        // Converts to String on read; getRawDescription returns the stored CharSequence as is.
        return mDescription == null ? null : mDescription.toString();
    }

    public HashMap getExtraData() {
        // Created lazily, so this getter never returns null and callers can put entries straight
        // into the map.
        if (mExtraData == null)
            mExtraData = new HashMap();
        return mExtraData;
    }

    public void setExtraData(HashMap extraData) {
        mExtraData = extraData;
    }


    public CharSequence getRawDescription() {
        return mDescription;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mPath == null ? 0 : mPath.hashCode());
        result = 31 * result + (mName == null ? 0 : mName.hashCode());
        result = 31 * result + (mDescription == null ? 0 : mDescription.hashCode());
        // Each long is folded into an int by XORing its high 32 bits into the low ones; the hashed
        // fields are exactly those compare checks, so equal objects hash alike.
        result = 31 * result + (int) (mSize ^ (mSize >>> 32));
        result = 31 * result + (int) (mModifiedDate ^ (mModifiedDate >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || !(obj instanceof PicFileStruct))
            return false;

        return compare((PicFileStruct) obj);
    }

    private boolean compare(PicFileStruct other) {
        // Each reference field matches when both are null or equals holds; id, GPS data, capture
        // time and extra data are ignored.
        return (mPath == other.mPath || (mPath != null && mPath.equals(other.mPath))) && (mName == other.mName || (mName != null && mName.equals(other.mName)))
                && (mDescription == other.mDescription || (mDescription != null && mDescription.equals(other.mDescription))) && mSize == other.mSize
                && mModifiedDate == other.mModifiedDate;
    }

    /**
     * 由路径创建, 失败时返回null
     *
     * @param path image path
     */
    public static PicFileStruct create(String path) {
        // Returns null for a null or empty path and for any exception from the constructor, such
        // as a missing file.
        if (path == null || path.length() == 0)
            return null;

        PicFileStruct ret = null;
        try {
            ret = new PicFileStruct(path);
        } catch (Exception ignored) {
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mOrigId);
        out.writeString(mPath);
        out.writeString(mName);
        out.writeLong(mSize);
        out.writeLong(mModifiedDate);
        // Written as a String, so a restored description is always a String or null.
        out.writeString(mDescription == null ? null : mDescription.toString());
        out.writeLong(mCapturedDate);
        out.writeMap(mExtraData);

        // The 1/0 flag lets readFrom know whether the PoiData fields follow.
        if (mGpsInfo != null) {
            out.writeInt(1);
            mGpsInfo.writeToParcel(out, flags);
        } else {
            out.writeInt(0);
        }
    }

    public final static Parcelable.Creator CREATOR = new PicFileStructCreator();

    public long getId() {
        return mOrigId;
    }

    public void setId(long id) {
        mOrigId = id;
    }

}
