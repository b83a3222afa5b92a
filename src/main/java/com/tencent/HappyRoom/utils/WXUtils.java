package com.tencent.HappyRoom.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Holds a single static WeChat API instance. init must run first, or every share returns early.
 */
public class WXUtils {

	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * getWXAppSupportAPI must be at least this value for Moments to count as available.
	 */
	private static final int WECHAT_TIMELINE_SUPPORTED_VER = 0x21020001;

	private static IWXAPI mApi = null;

	public static void init(Context context){
		mApi = WXAPIFactory.createWXAPI(context, APP_ID);
	}
	
	public static boolean canShareToMoments(){
		return isWeChatAvailable() && isMomentsAvailable();
	}
	
	/**
	 * Shares the picture at the given path through WeChat.
	 * @param picPath path of the picture to share
	 * @param shareToMoments true to post to Moments, false to send to a chat
	 */
	public static void shareToWeChat(String picPath, boolean shareToMoments)
    {
		// Returns silently unless WeChat is installed, supports the API and meets the Moments
		// version. This applies to both target scenes.
		if (mApi == null)
		{
			return;
		}
		if (!isWeChatAvailable())
		{
			return;
		}
		if (!isMomentsAvailable())
		{
			return;
		}
		
		WXMediaMessage wxMediaMessage = prepareWxMediaMessage(picPath, "", "");
	    final SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The transaction is "room" plus the current milliseconds.
	    req.transaction = buildTransaction("room");
	    req.message = wxMediaMessage;
	    req.scene = shareToMoments ? SendMessageToWX.Req.WXSceneTimeline 
	    								 : SendMessageToWX.Req.WXSceneSession;
	    mApi.sendReq(req);
    }
	
	/**
	 * @return true if WeChat is installed and supports the API
	 */
	private static boolean isWeChatAvailable() {
		return mApi != null && mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
	}

	/**
	 * @return true if the installed WeChat supports sharing to Moments
	 */
	private static boolean isMomentsAvailable() {
		return mApi != null && mApi.getWXAppSupportAPI() >= WECHAT_TIMELINE_SUPPORTED_VER;
	}
	
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * Builds an image WXMediaMessage with a thumbnail.
	 * @param picPath
	 * @param title
	 * @param description
	 * @return WXMediaMessage
	 */
	private static WXMediaMessage prepareWxMediaMessage(String picPath, String title, String description) {

		WXMediaMessage msg = new WXMediaMessage();
		byte[] data = readBytes(picPath);

		if (data != null) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageData = data;
			msg.mediaObject = imgObj;
			msg.title = title;
			msg.description = description;

			// set thumb image
			Bitmap thumbTemp = JavaUtils.decodeSampledBitmapFromFile(picPath, 200, 200);
			// The thumbnail is decoded near 200px, then scaled to fit within 150x150. For example,
			// 200x100 becomes 150x75.
			Bitmap thumb = correctImageToFitIn(thumbTemp, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE);

			if (thumb != null) {
				msg.thumbData = bmpToByteArray(thumb, true);
			}

			// bmpToByteArray has already recycled thumb. recycle skips bitmaps that are already
			// recycled, so these calls do nothing further, even if both names hold the same
			// bitmap.
			recycle(thumb);
			recycle(thumbTemp);
		}
		return msg;
	}
	
	private static final int WECHAT_THUMB_SIZE = 150;
	/**
	 * Make a transaction, null prefix will use a default transaction id
	 */
	private static String buildTransaction(String prefix) {
		return prefix == null ? String.valueOf(System.currentTimeMillis())
				: prefix + System.currentTimeMillis();
	}
	
	/**
	 * Scales the image so that it fits within the given bounds.
	 */
	private static Bitmap correctImageToFitIn(Bitmap img, int maxWidth,	int maxHeight) {
		if(img!=null){
			int width = img.getWidth();
			int height = img.getHeight();
			if (maxWidth >= width && maxHeight >= height) {
				return Bitmap.createScaledBitmap(img, width, height, true);
			} else if ((1.0 * maxHeight / height) > (1.0 * maxWidth / width)) {
				return Bitmap.createScaledBitmap(img, maxWidth, (int) (height * (1.0 * maxWidth / width)), true);
			} else {
				return Bitmap.createScaledBitmap(img, (int) (width * (1.0 * maxHeight / height)), maxHeight, true);
			}
		}
		return null;
	}
	
	/**
	 * Compresses the bitmap to JPEG bytes.
	 * 
	 * @param img
	 *            Bitmap
	 * @param recycled
	 *            true to recycle the bitmap afterwards
	 * @return byte[]
	 */
	private static byte[] bmpToByteArray(Bitmap img, boolean recycled) {
		if (!isLegal(img)) {
			return null;
		}
		byte[] imageData = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 80, os);
		if (recycled) {
			img.recycle();
		}
		imageData = os.toByteArray();

		try {
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imageData;
	}
	
	private static boolean isLegal(Bitmap bitmap) {
		return (bitmap != null) && !bitmap.isRecycled();
	}
	
	/**
	 * Recycles the bitmap if it is not recycled yet.
	 */
	public static boolean recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null if the file cannot be opened or read. The stream is closed in every case.
	 */
	private static byte[] readBytes(String fullPath) {
		byte[] data = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fullPath);
			data = readBytes(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}
	
	private static byte[] readBytes(InputStream inputStream) {

		byte[] data = null;
		ByteArrayOutputStream byteArrayOutput = null;

		try {
			byteArrayOutput = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int n = 0;
			while ((n = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
				byteArrayOutput.write(buffer, 0, n);
				byteArrayOutput.flush();
			}
			data = byteArrayOutput.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (byteArrayOutput != null) {
					byteArrayOutput.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;

	}
}
