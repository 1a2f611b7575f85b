/*
 * Part of the backend stand-in (see Backend): members, sign-in and the codes it would send by SMS
 * or show as pictures (LoginHandler and MemberCenterHandler's account calls).
 */
package backend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import backend.Backend.Failure;
import backend.Backend.Reply;
import backend.Backend.Req;

class Members {

    /** The paths whose screens read "ok" as a boolean. */
    static final Set<String> BOOLEAN_OK = new HashSet<>(Arrays.asList("/codeAPI/mobileCode", "/codeAPI/findMobileCode",
            "/memberAPI/updatePasswordByMobile", "/account/oauthLogin"));

    private final Backend b;

    Members(Backend b) {
        this.b = b;
    }

    Reply serve(String path, Req q) {
        switch (path) {
            case "/memberAPI/getMemberLogin": {
                JSONObject m = byName(q.s("username"));
                if (m == null || !m.optString("password").equals(q.p.get("password"))) {
                    throw new Failure("用户名或密码错误");
                }
                return Backend.ok(user(m, true));
            }
            case "/memberAPI/getMemberRegister": {
                String mobile = q.s("username");
                if (byName(mobile) != null) {
                    throw new Failure("该手机号已注册");
                }
                if (q.s("password").isEmpty()) {
                    throw new Failure("请输入密码");
                }
                checkPicture(q.s("imei"), q.s("rcode"));
                checkSms(mobile, q.s("mobileCode"));
                b.pictureCodes.remove(q.s("imei"));
                b.smsCodes.remove(mobile);
                String tail = mobile.substring(Math.max(0, mobile.length() - 4));
                JSONObject m = b.insert("members", "id", Backend.obj("username", mobile, "mobile", mobile, "password", q.p.get("password"),
                        "name", "旅友" + tail, "introduce", "", "email", "", "photo", ""));
                return Backend.ok(user(m, true));
            }
            case "/codeAPI/code":
                return picture(q.s("imei"));
            case "/account/getRandomImage.jsp":
                return picture(q.s("username"));
            case "/codeAPI/mobileCode": {
                String mobile = q.s("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    throw new Failure("手机号码格式不正确");
                }
                if (byName(mobile) != null) {
                    throw new Failure("该手机号已注册");
                }
                return sms(mobile);
            }
            case "/codeAPI/findMobileCode": {
                if (byName(q.s("userName")) == null) {
                    throw new Failure("该手机号未注册");
                }
                return sms(q.s("userName"));
            }
            case "/memberAPI/updatePasswordByMobile":
                return resetPassword(q);
            case "/memberAPI/updatePassword": {
                JSONObject m = b.member(q.l("id"));
                if (!m.optString("password").equals(q.p.get("oldPassword"))) {
                    throw new Failure("原密码错误");
                }
                if (q.s("newPassword").isEmpty()) {
                    throw new Failure("请输入新密码");
                }
                Backend.put(m, "password", q.p.get("newPassword"));
                return Backend.ok(user(m, false));
            }
            case "/memberAPI/updateMemberName": {
                JSONObject m = b.member(q.l("id"));
                if (q.s("name").isEmpty()) {
                    throw new Failure("昵称不能为空");
                }
                Backend.put(m, "name", q.s("name"));
                return Backend.ok(user(m, false));
            }
            case "/memberAPI/updatePhoto": {
                JSONObject m = b.member(q.l("id"));
                Backend.put(m, "photo", Backend.first(Backend.paths(q.s("photo"))));
                return Backend.ok(user(m, false));
            }
            case "/account/oauthLogin": {
                String oauth = q.s("oauthType") + ":" + q.s("oauthId");
                if (q.s("oauthId").isEmpty()) {
                    throw new Failure("授权失败");
                }
                JSONObject m = null;
                for (JSONObject row : b.t("members")) {
                    m = oauth.equals(row.optString("oauth")) ? row : m;
                }
                if (m == null) {
                    m = b.insert("members", "id", Backend.obj("oauth", oauth, "username", "", "mobile", "", "password", "",
                            "name", q.s("name"), "introduce", "", "email", "", "photo", q.s("logo")));
                }
                return Backend.yes(Backend.put(user(m, true), "loginStatus", 1));
            }
            case "/account/logout":
                Backend.put(b.member(q.l("accountId")), "apiCode", b.token());
                return Backend.ok(Backend.obj());
            default:
                return null;
        }
    }

    private JSONObject byName(String username) {
        for (JSONObject m : b.t("members")) {
            if (!username.isEmpty() && username.equals(m.optString("username"))) {
                return m;
            }
        }
        return null;
    }

    /** The member as the app stores it after login; a login gets a fresh apiCode. */
    private JSONObject user(JSONObject m, boolean login) {
        if (login) {
            Backend.put(m, "apiCode", b.token());
        }
        return Backend.put(Backend.copy(m, "id", "name", "mobile", "introduce", "email", "username", "apiCode"),
                "photo", Backend.pic(m.optString("photo")));
    }

    /**
     * A fresh four-digit picture code for the device (or user name); the last one fetched counts.
     * The PNG goes out as a plain byte stream: the app reads it with URL.getContent() as an
     * InputStream, which a JVM host gives only for types it has no image handler for.
     */
    private Reply picture(String key) {
        String code = String.format("%04d", b.random.nextInt(10000));
        b.pictureCodes.put(key, code);
        System.out.println("picture code for " + key + ": " + code);
        return new Reply("application/octet-stream", Backend.codePicture(code));
    }

    /** Sends a fresh six-digit code, valid ten minutes, as the SMS text the app's receiver reads. */
    private Reply sms(String mobile) {
        String code = String.format("%06d", b.random.nextInt(1000000));
        b.smsCodes.put(mobile, new Object[] {code, System.currentTimeMillis() + Backend.SMS_VALID});
        System.out.println("SMS to " + mobile + ": 【Journey】您的验证码是" + code + "，10分钟内有效。");
        return Backend.yes(null);
    }

    private void checkPicture(String imei, String code) {
        String sent = b.pictureCodes.get(imei);
        if (sent == null || !sent.equals(code)) {
            throw new Failure("图片验证码错误");
        }
    }

    private void checkSms(String mobile, String code) {
        Object[] sent = b.smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > (Long) sent[1]) {
            throw new Failure("短信验证码错误或已过期");
        }
    }

    /**
     * The codes are checked (the picture code when sent, and always without a new password); with
     * a new password ("password" or "newPassword") it is set and the SMS code is used up.
     */
    private Reply resetPassword(Req q) {
        JSONObject m = byName(q.s("userName"));
        if (m == null) {
            throw new Failure("该手机号未注册");
        }
        String password = q.s("password").isEmpty() ? q.s("newPassword") : q.s("password");
        if (password.isEmpty() || !q.s("rcode").isEmpty()) {
            checkPicture(q.s("imei"), q.s("rcode"));
        }
        checkSms(q.s("userName"), q.s("mobileCode"));
        b.pictureCodes.remove(q.s("imei"));
        if (!password.isEmpty()) {
            Backend.put(m, "password", password);
            b.smsCodes.remove(q.s("userName"));
        }
        return Backend.yes(null);
    }
}
