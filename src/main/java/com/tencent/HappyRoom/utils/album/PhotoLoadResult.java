/*
 * Mutable holder for one image-load outcome, carried as Message.obj to PhotoLoadHandler.
 */
package com.tencent.HappyRoom.utils.album;

// 加载图片结果
public class PhotoLoadResult{
    public boolean success;
    public boolean highQuality;
    public boolean thumbnail;
    public String path = "";
    public long mediaId;

    public int width;
    public int height;

    public byte[] data;
}
