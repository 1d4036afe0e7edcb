// Stand-in for the app's backend, which can't be had: log in (SMS code, password, WeChat), SMS and image
// codes, passwords, the bound phone, member info, the agreement links.
// Users come from the data file's "users" array; tokens and codes live in memory only.
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class AccountEndpoints {
    private static final String IMAGE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        // {mobile, passwd} or {mobile, sms_code} -> the user (without passwd) plus token
        s.on("client/passport/login", r -> {
            String mobile = r.need("mobile");
            JsonArray users = s.array("users");
            JsonObject user = StubServer.find(users, "mobile", mobile);
            if (!r.str("passwd").isEmpty()) {
                if (user == null) throw new ApiError("103", "用户不存在");
                if (!r.str("passwd").equals(user.has("passwd") ? user.get("passwd").getAsString() : null)) {
                    throw new ApiError("104", "密码错误");
                }
            } else if (!r.str("sms_code").isEmpty()) {
                useSmsCode(s, mobile, r.str("sms_code"));
                if (user == null) user = newUser(users, mobile);
            } else {
                throw ApiError.badParam("请输入密码或验证码");
            }
            return loggedIn(s, r, user, null);
        });

        // one-tap login {logintoken}: only the carrier can tell the phone of a token, and its stand-in
        // (JVerification) issues none here, so no token is known
        s.on("client/passport/loginverify", r -> {
            r.need("logintoken");
            throw new ApiError("107", "一键登录凭证无效，请使用验证码登录");
        });

        // {wx_openid, wx_unionid, wx_nickname, wx_headimgurl} -> the bound user with wxtype "wxlogin"
        // and a token, or {wxtype:"wxbind"} when no user has this WeChat yet
        s.on("client/passport/wxlogin", r -> {
            JsonObject user = wxUser(s, r);
            if (user != null) return loggedIn(s, r, user, "wxlogin");
            JsonObject answer = new JsonObject();
            answer.addProperty("wxtype", "wxbind");
            return Reply.ok(answer, "请绑定手机号");
        });

        // {mobile, sms_code, wx_*} -> binds the WeChat to the phone's user (a new one when unknown), logged in
        s.on("client/passport/wxbind", r -> {
            String mobile = r.need("mobile");
            String openid = r.need("wx_openid");
            JsonObject user = StubServer.find(s.array("users"), "mobile", mobile);
            if (user != null && user.has("wx_openid") && !openid.equals(user.get("wx_openid").getAsString())) {
                throw new ApiError("108", "该手机号已绑定其他微信");
            }
            useSmsCode(s, mobile, r.str("sms_code"));
            if (user == null) {
                user = newUser(s.array("users"), mobile);
                if (!r.str("wx_nickname").isEmpty()) user.addProperty("nickname", r.str("wx_nickname"));
                user.addProperty("face", r.str("wx_headimgurl"));
            }
            user.addProperty("wx_openid", openid);
            user.addProperty("wx_unionid", r.str("wx_unionid"));
            return loggedIn(s, r, user, "wxlogin");
        });

        // {mobile, sms_code, new_passwd}: a new password for the phone's user
        s.on("client/passport/forgot", r -> {
            String mobile = r.need("mobile");
            JsonObject user = StubServer.find(s.array("users"), "mobile", mobile);
            if (user == null) throw new ApiError("103", "用户不存在");
            return newPassword(s, user, r);
        });

        // {sms_code, new_passwd} with the token: a new password, the code sent to the user's own phone
        s.on("client/member/passwd", r -> newPassword(s, s.requireUser(r.token), r));

        // {new_mobile, sms_code} with the token: the code sent to the new phone moves the user to it
        s.on("client/member/updatemobile", r -> {
            JsonObject user = s.requireUser(r.token);
            String mobile = r.need("new_mobile");
            JsonObject other = StubServer.find(s.array("users"), "mobile", mobile);
            if (other != null && other != user) throw new ApiError("109", "该手机号已被使用");
            useSmsCode(s, mobile, r.str("sms_code"));
            user.addProperty("mobile", mobile);
            return Reply.ok(publicView(user), "修改成功");
        });

        // the first start's privacy dialog: {intro, link (user agreement), privacy_policy}
        s.on("magic/privacy_policy", r -> {
            JsonObject links = AppEndpoints.object(s, "protocol");
            JsonObject answer = new JsonObject();
            answer.add("intro", links.get("intro"));
            answer.addProperty("link", s.url() + links.get("protocol").getAsString());
            answer.addProperty("privacy_policy", s.url() + links.get("privacy_policy").getAsString());
            return Reply.ok(answer);
        });

        // the login screens' agreement links (Api.api_get_protocol): {protocol, privacy_policy, privacy_protocol}
        s.on("client/data/protocol", r -> {
            JsonObject links = AppEndpoints.object(s, "protocol");
            JsonObject answer = new JsonObject();
            for (String name : new String[]{"protocol", "privacy_policy", "privacy_protocol"}) {
                answer.addProperty(name, s.url() + links.get(name).getAsString());
            }
            return Reply.ok(answer);
        });

        // {mobile, img_code?} -> {sms_code:"1"} when an image code is needed first (or the given one is
        // wrong), else a new 6-digit code is stored for the mobile and {sms_code:"0"}
        s.on("magic/sendsms", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("\\d{5,20}")) throw ApiError.badParam("手机号格式不正确");
            String imgCode = r.str("img_code").trim();
            JsonObject answer = new JsonObject();
            if (imgCode.isEmpty()) {
                if (flag(s, "sms_img_code")) {
                    answer.addProperty("sms_code", "1");
                    return Reply.ok(answer, "请输入图形验证码");
                }
            } else {
                boolean right = imgCode.equalsIgnoreCase(s.imageCode);
                s.imageCode = null;
                if (!right) {
                    answer.addProperty("sms_code", "1");
                    return Reply.ok(answer, "图形验证码不正确");
                }
            }
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            s.putSmsCode(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code); // what the phone would receive
            answer.addProperty("sms_code", "0");
            return Reply.ok(answer, "短信已发送");
        });

        // a PNG of a new 4-character code, remembered for magic/sendsms
        s.on("magic/verify", r -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(IMAGE_CHARS.charAt(s.random.nextInt(IMAGE_CHARS.length())));
            s.imageCode = code.toString();
            return Reply.bytes("image/png", png(s.imageCode));
        });

        // the logged-in user's record (without passwd), its unread count and links as the mine screens read them
        s.on("client/member/info", r -> Reply.ok(MineEndpoints.profile(s, s.requireUser(r.token))));
    }

    /** The code last sent to the mobile must match; it is used up. */
    private static void useSmsCode(StubServer s, String mobile, String code) throws ApiError {
        if (s.smsCode(mobile) == null || !code.trim().equals(s.smsCode(mobile))) throw new ApiError("105", "验证码不正确");
        s.putSmsCode(mobile, null);
    }

    /** The user (without passwd) with a new token, and wxtype when given; the login's register_id is bound to the user. */
    private static Reply loggedIn(StubServer s, Request r, JsonObject user, String wxtype) {
        if (!r.str("register_id").isEmpty()) PushEndpoints.bind(s, user, r.str("register_id"));
        JsonObject answer = publicView(user);
        answer.addProperty("token", s.tokenFor(user.get("uid").getAsString()));
        if (wxtype != null) answer.addProperty("wxtype", wxtype);
        return Reply.ok(answer, "登录成功");
    }

    /** The user bound to the request's WeChat (by unionid, else openid), or null. */
    private static JsonObject wxUser(StubServer s, Request r) throws ApiError {
        JsonArray users = s.array("users");
        JsonObject user = r.str("wx_unionid").isEmpty() ? null : StubServer.find(users, "wx_unionid", r.str("wx_unionid"));
        return user != null ? user : StubServer.find(users, "wx_openid", r.need("wx_openid"));
    }

    /** {sms_code, new_passwd}: the code sent to the user's phone sets a password of 6 to 20 characters. */
    private static Reply newPassword(StubServer s, JsonObject user, Request r) throws ApiError {
        String password = r.need("new_passwd");
        if (password.length() < 6 || password.length() > 20) throw ApiError.badParam("密码长度为6-20位");
        useSmsCode(s, user.get("mobile").getAsString(), r.str("sms_code"));
        user.addProperty("passwd", password);
        return Reply.ok(null, "修改成功");
    }

    private static boolean flag(StubServer s, String name) {
        return s.data().has(name) && "1".equals(s.data().get(name).getAsString());
    }

    private static JsonObject newUser(JsonArray users, String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", StubServer.nextId(users, "uid"));
        user.addProperty("mobile", mobile);
        user.addProperty("passwd", "");
        user.addProperty("nickname", mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile);
        user.addProperty("face", "");
        user.addProperty("money", "0.00");
        user.addProperty("hongbao_count", "0");
        user.addProperty("coupon_count", "0");
        user.addProperty("jifen", "0");
        user.addProperty("gold", "0");
        user.addProperty("msg_new_count", "0");
        user.addProperty("allow_tixian", "0");
        users.add(user);
        return user;
    }

    static JsonObject publicView(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("passwd");
        return copy;
    }

    private static byte[] png(String code) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
