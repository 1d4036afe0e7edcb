// Stand-in for the app's backend, which can't be had: log in, SMS and image codes, member info.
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
                if (!r.str("sms_code").trim().equals(s.smsCode(mobile))) throw new ApiError("105", "验证码不正确");
                s.putSmsCode(mobile, null);
                if (user == null) user = newUser(users, mobile);
            } else {
                throw ApiError.badParam("请输入密码或验证码");
            }
            JsonObject answer = publicView(user);
            answer.addProperty("token", s.tokenFor(user.get("uid").getAsString()));
            return Reply.ok(answer, "登录成功");
        });

        // {mobile, img_code?} -> {sms_code:"1"} when an image code is needed first, else a new
        // 6-digit code is stored for the mobile and {sms_code:"0"}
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
                if (!right) throw new ApiError("106", "图形验证码不正确");
            }
            s.putSmsCode(mobile, String.format("%06d", s.random.nextInt(1_000_000)));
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

        // the logged-in user's record (without passwd)
        s.on("client/member/info", r -> Reply.ok(publicView(s.requireUser(r.token))));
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
