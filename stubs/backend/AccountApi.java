/*
 * Part of the backend stand-in: accounts. Phone check, SMS code, register, log in (a new token),
 * reset password, the push registration id, log out (the token ends: the app sends it back as the
 * cookie that login set).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;
import java.util.regex.Pattern;

final class AccountApi {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    static void register(Backend backend) {
        backend.api("validateUser", AccountApi::validateUser);
        backend.api("getValidCode", request -> {
            String tel = phone(request, "tel");
            request.store().sendCode(tel);
            return success(true);
        });
        backend.api("register", AccountApi::registerUser);
        backend.api("login", AccountApi::login);
        backend.api("modifyPwd", AccountApi::modifyPwd);
        backend.api("registeJPUSHID", request -> {
            String rid = request.required("registrationID");
            JSONObject user = request.user();
            if (user != null) {
                user.put("registrationID", rid);
            }
            return success(true);
        });
        backend.api("logout", request -> {
            // the app logs out with a plain post and no parameters: the token is the cookie login set
            String token = request.cookie("token");
            for (JSONObject user : request.store().users()) {
                if (token != null && token.equals(user.getString("token"))) {
                    user.remove("token");
                }
            }
            return success(true);
        });
    }

    /** data.isAvailable: the phone already has an account (the app then shows msg). */
    private static Object validateUser(Request request) {
        JSONObject data = new JSONObject(true);
        String phone = request.param("userPhone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            data.put("code", 400);
            data.put("msg", "手机号码格式不正确");
            return Backend.Reply.json(200, "手机号码格式不正确", data);
        }
        boolean registered = request.store().userByPhone(phone) != null;
        data.put("code", 200);
        data.put("isAvailable", registered);
        data.put("msg", registered ? "该手机号已注册" : "该手机号可以注册");
        return Backend.Reply.json(200, registered ? "该手机号已注册，请直接登录" : "该手机号可以注册", data);
    }

    private static Object registerUser(Request request) {
        String phone = phone(request, "userPhone");
        String pwd = request.required("pwd");
        if (request.store().userByPhone(phone) != null) {
            throw Backend.Reply.fail(400, "该手机号已注册");
        }
        if (!request.store().takeCode(phone, request.param("code"))) {
            throw Backend.Reply.fail(400, "验证码错误");
        }
        request.store().addUser(phone, pwd);
        JSONObject data = new JSONObject(true);
        data.put("code", 200);
        data.put("isAvailable", true);
        return Backend.Reply.json(200, "注册成功", data);
    }

    private static Object login(Request request) {
        JSONObject user = request.store().userByPhone(phone(request, "userPhone"));
        if (user == null || !user.getString("pwd").equals(request.param("pwd"))) {
            throw Backend.Reply.fail(400, "手机号或密码错误");
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"avaterPath", "nickName", "uid", "signature", "token", "userPhone", "gender", "isPBUser", "age"}) {
            data.put(key, user.get(key));
        }
        return Backend.Reply.json(200, "登录成功", data).cookie("token", user.getString("token"));
    }

    private static Object modifyPwd(Request request) {
        String phone = phone(request, "userPhone");
        String pwd = request.required("Newpwd");
        JSONObject user = request.store().userByPhone(phone);
        if (user == null) {
            throw Backend.Reply.fail(400, "该手机号未注册");
        }
        if (!request.store().takeCode(phone, request.param("code"))) {
            throw Backend.Reply.fail(400, "验证码错误");
        }
        user.put("pwd", pwd);
        user.remove("token");
        return Backend.Reply.json(200, "密码修改成功", success(true));
    }

    /** The phone parameter; a refusal when it is not a mobile number. */
    static String phone(Request request, String name) {
        String phone = request.required(name);
        if (!PHONE.matcher(phone).matches()) {
            throw Backend.Reply.fail(400, "手机号码格式不正确");
        }
        return phone;
    }

    /** data {isSuccess}, as most of the app's callers read it. */
    static JSONObject success(boolean isSuccess) {
        JSONObject data = new JSONObject(true);
        data.put("isSuccess", isSuccess);
        return data;
    }
}
