/*
 * Carries the logged-in user's id, session token and profile as one flat record filled from a
 * login answer.
 */
package com.dorronor.common.model;

/**
 * The logged-in user as the login APIs answer it; kept in Hawk under "user".
 * wxtype answers a WeChat login: "wxlogin" (phone bound, logged in) or "wxbind" (bind a phone).
 */
public class Data {
    public String uid;
    public String token;
    public String mobile;
    public String nickname;
    public String face;
    public String wxtype;
}
