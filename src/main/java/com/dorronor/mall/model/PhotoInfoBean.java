/*
 * photo holds the picture or the video source string.
 */
package com.dorronor.mall.model;

/** A goods banner entry: a picture, or a video when type is "video". */
public class PhotoInfoBean {
    public String type;
    public String photo;
}
