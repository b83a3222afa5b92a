/*
 * Reads image records from the external MediaStore images table through the ContentResolver.
 * queryBucketImages and queryImagesBySize return an open Cursor, or null on failure, which the
 * caller must close. queryPhotos and queryBuckets consume such cursors, turn rows into
 * PicFileStruct or BucketInfo lists and close them in finally. queryBuckets then issues one
 * countRows query per bucket. Every public query swallows errors, so callers get null, a partial
 * list or zero instead of an exception.
 */
package com.tencent.HappyRoom.utils.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import java.util.ArrayList;

/**
 * 包含对文件系统记录的媒体文件的基本查询
 */
public class MediaQuery {
    /**
     * The DISTINCT prefix on the first column makes the provider build a SELECT DISTINCT over
     * these columns; queryPhotos reads id, path, latitude and longitude from it.
     */
    private static final String[] PROJECTION_DETAIL = {
            "DISTINCT " + ImageColumns.DATA, BaseColumns._ID, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE
    };
    private static final String[] PROJECTION_BUCKET = {ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
            ImageColumns.DATE_MODIFIED, ImageColumns.DATA};
    /**
     * Used by countRows, so a bucket's count is its number of distinct file paths.
     */
    private static final String[] PROJECTION_PATH = {"DISTINCT " + ImageColumns.DATA};


    /**
     * 查询影像库中的影像及其地理位置
     *
     * @param bucketId 若传入null，则查询最近的图片
     * @return 图片列表
     */
    public static ArrayList queryPhotos(final Context context, final String bucketId) {

        Cursor cursor = null;
        ArrayList<PicFileStruct> photoList = null;
        try {
            // A null bucket id selects the 1500 newest images of at least 20 KB; any other id,
            // even an empty one, goes to queryBucketImages, where empty means all non-empty
            // images.
            if (bucketId == null) {
                cursor = MediaQuery.queryRecentImages(context, 1500);//预览图片的时候，加载的照片数量

            } else {
                cursor = MediaQuery.queryBucketImages(context, bucketId);
            }

            if (cursor != null && cursor.getCount() > 0) {
                // The list exists before the loop, so a failure on a later row returns the rows
                // already added; a null or empty cursor leaves the result null.
                photoList = new ArrayList<PicFileStruct>(cursor.getCount());
                int columidx = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                int columpath = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
                int columlat = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
                int columlng = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columpath);
                    float lat = cursor.getFloat(columlat);
                    float lng = cursor.getFloat(columlng);
                    // Rows whose path is empty or names a missing file or a directory are dropped,
                    // since create returns null for them.
                    PicFileStruct fileRecord = PicFileStruct.create(path);
                    if (fileRecord != null) {

                        // 若经纬度有效, 建立poi数据
                            if (lat != 0 && lng != 0 && lat < 181 && lat > -181 && lng < 181 && lng > -181) {
                            // Coordinates count only when both are nonzero and strictly between
                            // -181 and 181; e.g. lat 0 with lng 113.9 gets no PoiData. The zeros
                            // fill the utm slots of the (lng, lat, utmX, utmY) order.
                            PoiData poi = new PoiData(lng, lat, 0d, 0d);
                            fileRecord.setGpsInfo(poi);
                        }
                        // The media-store _ID is parceled with the record but takes no part in
                        // equals.
                        fileRecord.setId(cursor.getLong(columidx));

                        photoList.add(fileRecord);
                    }
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photoList;
    }


    /**
     * 查询图库中指定bucket下的所有图像及包含的gps信息
     *
     * @param context  context
     * @param bucketId bucket id, if empty, all images will be involved
     * @return 查询所得Cursor , 包含path, id, date, lat, lng; 查询失败时为null
     */
    public static Cursor queryBucketImages(Context context, String bucketId) {
        String where = null;
        String[] whereArgs = null;
        // Null and empty ids both select every image with size above 0; otherwise the id is bound
        // as a selection argument.
        if (isBlank(bucketId))
            where = ImageColumns.SIZE + ">0";
        else {
            where = ImageColumns.BUCKET_ID + "=?" + " and " + ImageColumns.SIZE + ">0";
            whereArgs = new String[]{bucketId};
        }

        Cursor cursor = null;
        try {
            // Newest modification first; a failed query yields null.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_DETAIL, where, whereArgs,
                    ImageColumns.DATE_MODIFIED + " DESC");
        } catch (Throwable thr) {
            // 查询失败时返回null
        }

        return cursor;
    }

    /**
     * 查询图库中最近修改的图像，图像大小不小于20k
     *
     * @param count 数量
     * @return 查询所得Cursor
     */
    public static Cursor queryRecentImages(Context context, int count) {
        // 20 * 1024 = 20480 bytes is the minimum size, with no future-date filter.
        return queryImagesBySize(context, count, 20 * 1024, false);
    }

    public static Cursor queryImagesBySize(Context context, int maxCount, int minSize, boolean filterByAppend) {
        StringBuilder where = new StringBuilder();
        where.append(ImageColumns.SIZE).append(">=").append(minSize);
        if (filterByAppend) {
            // DATE_MODIFIED is stored in seconds, so milliseconds are divided by 1000 before
            // excluding files dated after now.
            long timestamp = System.currentTimeMillis() / 1000;
            where.append(" and ").append(ImageColumns.DATE_MODIFIED).append("<=").append(timestamp);
        }

        // The row limit rides on the sort clause, e.g. maxCount 1500 gives "date_modified DESC
        // limit 1500".
        String sortBy = ImageColumns.DATE_MODIFIED + " DESC limit " + maxCount;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_DETAIL, where.toString(), null, sortBy);
        } catch (Throwable thr) {
            thr.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 查询图库中Bucket列表
     */
    public static ArrayList queryBuckets(Context context) {
        Cursor cursor = null;
        ArrayList<BucketInfo> bucketList = null;
        try {
            // The selection closes and reopens a parenthesis to append a GROUP BY clause to the
            // WHERE the provider builds; the sort puts the bucket with the most recently modified
            // image first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
                    ImageColumns.SIZE + ">0)" + " GROUP BY (1", null, "MAX(" + ImageColumns.DATE_MODIFIED + ") DESC");
            if (cursor != null && cursor.getCount() > 0) {
                bucketList = new ArrayList<BucketInfo>();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_ID));
                    String name = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
                    if (isBlank(id) || isBlank(name))
                        continue;

                    BucketInfo info = new BucketInfo(id, name);
                    // contains uses BucketInfo.equals, which compares ids, so only the first row
                    // per bucket id is kept and its image becomes the cover.
                    if (bucketList.contains(info))
                        continue;
                    else {
                        long coverId = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));
                        String cover = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                        long coverDate = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_MODIFIED));
                        info.setCover(cover, coverDate);
                        info.setCoverId(coverId);

                        bucketList.add(info);
                    }
                }

                // A second pass replaces the default count of 1 with one countRows query per
                // bucket; a failed count stores 0.
                for (BucketInfo bucketInfo : bucketList) {
                    String where = ImageColumns.BUCKET_ID + "='" + bucketInfo.getId() + "'" + " and " + ImageColumns.SIZE + ">0";
                    long count = countRows(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_PATH, where);
                    bucketInfo.setImageCount(count);
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bucketList;
    }

    /**
     * 根据条件计算指定表的行数
     *
     * @param context   context
     * @param uri       table uri
     * @param columns   project columns
     * @param statement where statement
     * @return 行数
     */
    public static long countRows(Context context, Uri uri, String[] columns, String statement) {
        return countRowsWithArgs(context, uri, columns, statement, null);
    }

    /**
     * Any failure, including a null cursor from the resolver, is caught and reported as 0; a
     * cursor that was opened is always closed.
     */
    public static long countRowsWithArgs(Context context, Uri uri, String[] columns, String statement, String[] args) {
        Cursor query = null;
        long count = 0;

        try {
            query = context.getContentResolver().query(uri, columns, statement, args, null);
            count = query.getCount();
        } catch (Throwable thr) {
            thr.printStackTrace();
            count = 0;
        } finally {
            if (query != null)
                query.close();
        }

        return count;
    }

    private static boolean isBlank(String str) {
        return (str == null || str.length() == 0);
    }


}
