/*
 * Checked exception PicFileStruct throws when a storage path is no existing file.
 */
package com.tencent.HappyRoom.utils.album;

public class InvalidImageException extends Exception {

    public InvalidImageException(String err) {
        super(err);
    }

}
