/*
 * Supplies upload settings through IUploadConfig: timeouts, retry counts, part sizes, server hosts
 * and ports, and image resizing. Most values are constants. The port list and the three photo
 * hosts can be overridden by JVM system properties, and getUploadImageSize computes a target size
 * from the source image. Nothing is stored.
 */
package com.tencent.upload.config;

import com.tencent.upload.uinterface.AbstractUploadTask;
import com.tencent.upload.uinterface.IUploadConfig;

public class UploadConfig implements IUploadConfig {

    public UploadConfig() {
    }

    @Override
    public int getDoNotFragment() {
        return 1;
    }

    @Override
    public int getConnectTimeout() {
        return 20;
    }

    @Override
    public int getDataTimeout() {
        return 60;
    }

    @Override
    public int getTimeoutRetryCount() {
        return 2;
    }

    @Override
    public int getWifiOperator() {
        return 0;
    }

    @Override
    public int getVideoPartSize() {
        // Video parts are 256 KB here, smaller on slower networks: 128 KB for 3G and 64 KB for 2G
        // below.
        return 256 * 1024;
    }

    @Override
    public int getVideoPartRetryCount() {
        return 3;
    }

    @Override
    public int getVideoFileRetryCount() {
        return 2;
    }

    @Override
    public int getVideoPartConcurrentCount() {
        return 2;
    }

    @Override
    public int getVideoPartSizeFor2G() {
        return 64 * 1024;
    }

    @Override
    public int getVideoPartSizeFor3G() {
        return 128 * 1024;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getMaxConcurrentNum() {
    	return 1;
    }

    @Override
    public String getUploadPort() {
        // Setting "upload.port" replaces the whole comma-separated default list.
        return System.getProperty("upload.port", "80,443,8080,14000");
    }

    @Override
    public int getMaxNum() {
        return 50;
    }

    @Override
    public String getOptimumIp1() {
        return null;
    }

    @Override
    public String getOptimumIp2() {
        return null;
    }

    @Override
    public String getPhotoUrl1() {
        // All three photo hosts read the same "upload.host" property, so setting it makes them
        // return one identical host; only without it do they differ.
        return System.getProperty("upload.host", "qzfileup.qq.com");
    }

    @Override
    public String getPhotoUrl2() {
        return System.getProperty("upload.host", "up.upqzfile.com");
    }

    @Override
    public String getPhotoUrl3() {
        return System.getProperty("upload.host", "up.upqzfilebk.com");
    }

    @Override
    public String getBackupIp1() {
        return null;
    }

    @Override
    public String getBackupIp2() {
        return null;
    }

    @Override
    public long getCurrentUin() {
        return 0;
    }

    @Override
    public int getAppId() {
        return 65538;
    }

    @Override
    public String getDeviceInfo() {
        return null;
    }
    
    @Override
    public boolean isReleaseMode() {
        return false;
    }      

    @Override
    public int getTestServer() {
        return 0;
    }

    @Override
    public int getAlbumMaxPhotoCount() {
    	return 1000;
    }

    @Override
    public String getMaxSegmentSizeArray() {
    	return "1440|1200|700";	
    }

    @Override
   public UploadImageSize getUploadImageSize(UploadImageSize originalSize, int defaultQuality, AbstractUploadTask task) {
    	// When both sides exceed 1200, the shorter side becomes 1200 and the other keeps the
    	// aspect ratio: 4000x3000 gives height 1200 and width 1200*4000/3000 = 1600, while
    	// 1000x5000 skips this step.
    	int originalWidth = originalSize.width;
    	int originalHeight = originalSize.height;
        int destWidth = originalWidth;
        int destHeight = originalHeight;
        
        // 如果宽高都大于上传最大配置，说明需要缩放处理
        if (originalWidth > 1200 && originalHeight > 1200) {
            if (originalWidth > originalHeight) {
                destHeight = 1200;
                destWidth = (int) ((double)destHeight * originalWidth / originalHeight);
            } else {
                destWidth = 1200;
                destHeight = (int) ((double)destWidth * originalHeight / originalWidth);
            }
        }
        
        // 如果缩放后宽高超过10000，重新处理缩放宽高
        if (destWidth > 10000 || destHeight > 10000) {
            if (destWidth > destHeight) {
            	destHeight = (int) (double)destHeight * 10000 / destWidth;
                destWidth  = 10000;
                
            } else {
                destWidth  = (int) ((double)destWidth * 10000 / destHeight);
                destHeight = 10000;
            }
        }

        // The returned quality is 80 for every input.
        return new UploadImageSize(destWidth, destHeight, 80);

   }

    @Override
    public String getQUA3() {
    	return "V1_AND_PM_1.0.0_2_RDM_T";
    }

    @Override
    public String getExifTagCode(String tagName) {
        return null;
    }
    
    @Override
    public float getPictureQuality(String filePath) {
    	return 0.0f;
    }

    /**
     * The product is computed in int as 604,800,000 ms, below Integer.MAX_VALUE, then widened to
     * long.
     */
    @Override
    public long getRecentRouteExpire() {
        // 一个星期
        return 7 * 24 * 60 * 60 * 1000;
    }

    @Override
    public int getCompressToWebpFlag() {
        return 0;
    }
}
