// Stand-in for the upload SDK interface com.tencent.upload.uinterface.IUploadConfig; not the SDK.
// The members the app's implementation overrides. Timeouts are in seconds.
package com.tencent.upload.uinterface;

public interface IUploadConfig {
	int getDoNotFragment();

	int getConnectTimeout();

	int getDataTimeout();

	int getTimeoutRetryCount();

	int getWifiOperator();

	int getVideoPartSize();

	int getVideoPartRetryCount();

	int getVideoFileRetryCount();

	int getVideoPartConcurrentCount();

	int getVideoPartSizeFor2G();

	int getVideoPartSizeFor3G();

	String getDescription();

	int getMaxConcurrentNum();

	/**
	 * Candidate ports, comma-separated.
	 */
	String getUploadPort();

	int getMaxNum();

	String getOptimumIp1();

	String getOptimumIp2();

	/**
	 * The upload server hosts, tried in order.
	 */
	String getPhotoUrl1();

	String getPhotoUrl2();

	String getPhotoUrl3();

	String getBackupIp1();

	String getBackupIp2();

	long getCurrentUin();

	int getAppId();

	String getDeviceInfo();

	boolean isReleaseMode();

	int getTestServer();

	int getAlbumMaxPhotoCount();

	String getMaxSegmentSizeArray();

	UploadImageSize getUploadImageSize(UploadImageSize originalSize, int defaultQuality, AbstractUploadTask task);

	String getQUA3();

	String getExifTagCode(String tagName);

	float getPictureQuality(String filePath);

	long getRecentRouteExpire();

	int getCompressToWebpFlag();

	class UploadImageSize {
		public int width;
		public int height;
		public int quality;

		public UploadImageSize(int width, int height, int quality) {
			this.width = width;
			this.height = height;
			this.quality = quality;
		}
	}
}
