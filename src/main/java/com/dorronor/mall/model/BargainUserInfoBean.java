/*
 * Only a face photo and a nickname are kept per helper.
 */
package com.dorronor.mall.model;

/** A user who helped with a bargain. */
public class BargainUserInfoBean {
    public String photo;
    public String nickname;
}
