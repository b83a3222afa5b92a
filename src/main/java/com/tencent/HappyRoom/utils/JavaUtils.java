/*
 * Static helpers for the Cocos2d-x host: listing asset folders, deleting files, opening URLs and
 * apps, checking connectivity, and loading, rotating and encoding photos. The album, photo and
 * photo-load entry points only post a runner to the UI thread, and the work and result delivery
 * happen in tasks those runners start. Photo decoding goes from loadThumbnailFromMedia or
 * decodeSampledBitmapFromFile through EXIF rotation, and toByteArray turns the bitmap into bytes.
 * Many methods take the context or activity from Cocos2dx statics, so the activity must exist, and
 * many swallow exceptions, reporting failure as null, false or an empty array.
 */
package com.tencent.HappyRoom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.tencent.HappyRoom.AppInfo;
import com.tencent.wns.client.WnsClientLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class JavaUtils {
	
	/**
	 * Computed once at class load from the external storage root; CAMERA_ID is the decimal string
	 * of the lowercased path's hashCode, and BucketComparator compares bucket ids against it.
	 */
	private static String CAMERA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera";
	static String CAMERA_ID = String.valueOf(CAMERA_PATH.toLowerCase().hashCode());
	/**
	 * One shared comparator instance reused by every sortBucketArray call.
	 */
	private static Comparator sBucketComparator = new BucketComparator();
	
	/**
	 * Returns the six top-level asset folders, each followed by its own direct subfolders, in the
	 * order listed here.
	 */
	public static String[] getAssetsResourceDir()
	{
		ArrayList<String> paths = new ArrayList<String>();
		getSubFolder(paths, "UI/Scene");
		getSubFolder(paths, "UI/Widget");
		getSubFolder(paths, "Material");
		getSubFolder(paths, "Music");
		getSubFolder(paths, "Fonts");
		getSubFolder(paths, "Configure");
		return paths.toArray(new String[0]);
	}
	
	/**
	 * Chunk size in bytes for each read in copyLarge.
	 */
	private final static int DEFAULT_BUFFER_SIZE = 1024 * 4;
	/**
	 * Deletes depth-first: children are removed before their directory, because a non-empty
	 * directory can't be deleted. A path that is neither a file nor a directory is left alone, and
	 * exceptions are only printed.
	 */
	public static void removeDir(String dirPath) {
		 try {
             File f = new File(dirPath);
             if (f.isFile()) {
                 f.delete();
             } else if (f.isDirectory()) {
                 File[] files = f.listFiles();
                 if (files != null ) {
                     for (int i = 0; i < files.length; i++) {
                         removeDir(files[i].getAbsolutePath());
                     }
                 }
                 f.delete();
             }
         } catch (Exception e) {
             e.printStackTrace(); 
         }
	}
	
	private static void getSubFolder(ArrayList<String> paths, String parentPath)
	{
		try
		{
			// The parent is added before listing, so it stays in the result even if listing
			// throws.
			paths.add(parentPath);
			Context context = Cocos2dxActivity.getContext();
			AssetManager assetManager = context.getAssets();
			String[] dirList = assetManager.list(parentPath);
			int len = dirList.length;
			for(int i = 0; i < len; i++)
			{
				String path = parentPath + "/" + dirList[i];
				// Entries without a dot are taken to be folders, so a dotless file name is
				// included and a folder name with a dot is skipped.
				if(!path.contains("."))
				{
					paths.add(path);
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the URL to whatever activity handles ACTION_VIEW; a failure to start it is only
	 * printed.
	 */
	public static void openUrl(String url)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			Context context = Cocos2dxActivity.getContext();
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only if starting the launch intent for the com.qzone package succeeds; any
	 * failure, such as the package having no launch intent, is caught and gives false.
	 */
	public static boolean openQzone(){
		boolean bFlag = false;
		try {
        	final PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();  //packageManager对象
        	Intent mainIntent = pm.getLaunchIntentForPackage("com.qzone");
        	Cocos2dxActivity.getContext().startActivity(mainIntent);
        	bFlag = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bFlag;
	}
	
	public static boolean isNetworkAvailable()
	{
		// Starts as true and turns false when there is no connectivity service, no active network,
		// or the active network is neither connected nor connecting.
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager)Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
        {
        	result = false;
        }
        else
        {
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        if(ni == null)
	        {
	        	result = false;
	        }
	        else 
	        {
				if(!ni.isConnectedOrConnecting())
				{
					result = false;
				}
	        }
        }
        return result;
	}
	
	public static String getQua()
	{
		return AppInfo.getQua();
	}
	
	/**
	 * Only posts the runner to the UI thread; does nothing when no activity is available.
	 */
	public static void getAlbums(){
		Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null){
			activity.runOnUiThread(new AlbumLoadRunner());
		}
	}
	
	/**
	 * Posts a runner carrying the bucket id to the UI thread; does nothing when no activity is
	 * available.
	 */
	public static void getPhotos(String bucketId){
		Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null){
			activity.runOnUiThread(new PhotoLoadRunner(bucketId));
		}
	}
	
	/**
	 * Sorts the list in place; a null list is ignored.
	 */
	public static void sortBucketArray(List bucketArray) {
		if(bucketArray != null)
			Collections.sort(bucketArray, sBucketComparator);
	}
	
	/**
	 * Passes all arguments unchanged to a LoadPhotoRunner posted on the UI thread; does nothing
	 * when no activity is available.
	 */
	public static void loadPhoto(String atlasID, long imageID, int thumbnailWidth, int thumbnailHeight, boolean bThumbnail, boolean enableBackup){
		Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null){
			activity.runOnUiThread(new LoadPhotoRunner(bThumbnail, atlasID, imageID, thumbnailWidth, thumbnailHeight, enableBackup));
		}
	}
	
	/**
	 * Tries the MediaStore mini thumbnail first and falls back to decoding the file. An Error such
	 * as OutOfMemoryError yields null without retrying, while an Exception retries with the file
	 * decode.
	 */
	static Bitmap loadThumbnailFromMedia(String photoPath, long photoId, int thumbnailWidth, int thumbnailHeight) {
		
		Bitmap thumbnail = null;
	    try {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	// Decodes the stored thumbnail at half width and half height.
	    	options.inSampleSize = 2;
	    	thumbnail = Thumbnails.getThumbnail(Cocos2dxHelper.getActivity().getContentResolver(), photoId, Thumbnails.MINI_KIND, options);
	    	if(thumbnail != null){
	    		// Only the MediaStore thumbnail is rotated here; the file fallback applies the
	    		// EXIF rotation itself.
	    		thumbnail = getProperBitmap(photoPath, thumbnail);
	    	}
	    	else{
	    		thumbnail = JavaUtils.decodeSampledBitmapFromFile(photoPath, thumbnailWidth, thumbnailHeight);
	    	}
	    } catch (Error e) {
	    	e.printStackTrace();
	    	thumbnail = null;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	thumbnail = JavaUtils.decodeSampledBitmapFromFile(photoPath, thumbnailWidth, thumbnailHeight);
	    }
	    return thumbnail;
	}
	
	/**
	 * A null bitmap yields an empty array. Without backup the bitmap becomes JPEG bytes at quality
	 * 90, or 50 for thumbnails. With backup it becomes raw pixel bytes with no header, so the
	 * reader must already know the width, height and pixel format.
	 */
	static byte[] toByteArray(Bitmap bitmap, boolean bThumbnail, boolean enableBackup) {

		byte[] data;
		if (bitmap == null) {
			data = new byte[0];
		} else if(!enableBackup){
			ByteArrayOutputStream os = null;
			try {
				os = new ByteArrayOutputStream();
				int quality = 90;
				if (bThumbnail) {
					quality = 50;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
				os.flush();
				data = os.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				data = new byte[0];
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			ByteBuffer buffer;
			// The buffer is sized with the best call available: the allocation size from KitKat,
			// the byte count from Honeycomb MR1, otherwise row stride times height.
			if (SystemUtils.isKitKatOrLater()) {
				buffer = ByteBuffer.allocate(bitmap.getAllocationByteCount());
			} else if (SystemUtils.isHoneycombMr1OrLater()) {
				buffer = ByteBuffer.allocate(bitmap.getByteCount());
			} else {
				buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
			}
			bitmap.copyPixelsToBuffer(buffer);
			data = buffer.array();
		}
		return data;
	}
	
	/**
	 * Rotates by the file's EXIF orientation. Unreadable EXIF leaves the bitmap unchanged, and an
	 * exception from rotate returns null. When a rotated copy is made, the input bitmap is
	 * recycled.
	 */
	public static Bitmap getProperBitmap(String photoPath, Bitmap bitmap){
		Bitmap ret = bitmap;
		
		if (ret != null) {
			int orientation = 0;
			try {
				ExifInterface exif = new ExifInterface(photoPath);
				if (exif != null) {
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						orientation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						orientation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						orientation = 270;
						break;
					default:
						orientation = 0;
						break;
					}
				}
			} catch (Exception e) {
			}
			if (orientation != 0) {
				try {
					ret = JavaUtils.rotate(ret, orientation);
				} catch (Exception e) {
					WnsClientLog.e("JavaUtils", "Error in rotate bitmap", e);
					ret = null;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills the outWidth and
	 * outHeight fields of options, and the second decodes at the sample size derived from them.
	 * Returns null when decoding fails.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String photoPath, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int iDegree = getDegree(photoPath);
		BitmapFactory.decodeFile(photoPath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		
		try {
			bitmap = BitmapFactory.decodeFile(photoPath, options);
			// getDegree yields only 0, 90, 180 or 270, so this skips rotation just for 0.
			if(iDegree%360 != 0){
				bitmap = JavaUtils.rotate(bitmap, iDegree);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Returns 0 for an empty path, a missing orientation tag or an unreadable file.
	 */
	public static int getDegree(String photoPath){
		int iDegree = 0;
		try {
			if(!(TextUtils.isEmpty(photoPath)) ){
				ExifInterface exif = new ExifInterface(photoPath);
				if (exif != null) {
					iDegree = getDegreeFromOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
				}
			}
		} catch (Exception e) {
		}
		return iDegree;
	}
	
	public static int getDegreeFromOrientation(int orientation){
		int iDegree = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			iDegree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			iDegree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			iDegree = 270;
			break;
		default:
			iDegree = 0;
			break;
		}
		
		return iDegree;
	}
	
	/**
	 * Rotates around the centre. When a new bitmap is made, src is recycled, so callers must
	 * switch to the returned bitmap. If memory runs out, the unrotated src is returned.
	 */
	public static Bitmap rotate(Bitmap src, int degree) {
		if (null == src) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degree, src.getWidth() / 2f, src.getHeight() / 2f);
		
		Bitmap dst;
		try {
			dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			dst = null;
			WnsClientLog.e("JavaUtils", "OutOfMemoryError. ", e);
		}
		if (null == dst) {
			return src;
		}
		
		// createBitmap can hand back src itself, and recycling it then would destroy the result.
		if (src != dst) {
			src.recycle();
		}
		
		return dst;
	}
	
	/**
	 * Example: 4000x3000 requested at 400x300 gives ratios 10 and 10, so the sample size is 10;
	 * 12,000,000 / 100 = 120,000 pixels is under the cap of 240,000, so 10 is kept. Returns 1 when
	 * the image already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if ((reqHeight > 0 && height > reqHeight) || (reqWidth > 0 && width > reqWidth)) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// The smaller ratio keeps both sides near or above the requested size; the loop then
			// raises it until the decoded pixel count is at most twice the requested area.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(is, output);
        return output.toByteArray();
    }

    /**
     * Returns the byte count, or -1 when more than Integer.MAX_VALUE bytes were copied, though all
     * of them are still written. Neither stream is closed.
     */
    public static int copy(InputStream is, OutputStream os) throws IOException {
        long count = copyLarge(is, os);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reads until end of stream and returns the total as a long, so counts above the int range are
     * kept.
     */
    public static long copyLarge(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (-1 != (n = is.read(buffer))) {
            os.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    
    /**
     * Accepts null and ignores any IOException from close.
     */
    public static void closeQuietly(InputStream input) {
        if (input == null) {
            return;
        }

        try {
        	input.close();
        } catch (IOException ioe) {
            // ignore
        }
    }
}
