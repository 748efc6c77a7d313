/*
 * Part of the backend stand-in: the personal endpoints (their data is the seed's "personal" section).
 * Profile changes (avatar upload, nickname, age, gender, phone with its SMS code), the commonweal
 * activities a user signed up for (the commonweal section's sign-ups) and the volunteer's profile,
 * the message list (paged by time), feedback, and the version check with the package it names.
 * The aboutUs and PrivacyPolicy pages are the section's "pages".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class PersonalApi {

    static void register(Backend backend) {
        backend.api("modifyAvater", PersonalApi::modifyAvater);
        backend.api("modifyNickName", request -> change(request, "nickName", request.required("Nickname")));
        backend.api("modifyAge", request -> change(request, "age", request.intParam("Age")));
        backend.api("modifyGender", request -> change(request, "gender", request.boolParam("Gender")));
        backend.api("modifyTel", PersonalApi::modifyTel);
        backend.api("getJoinedPblist", PersonalApi::joined);
        backend.api("getMyPbinfo", PersonalApi::pbinfo);
        backend.api("FetchNotificationList", PersonalApi::messages);
        backend.api("postAdvice", PersonalApi::postAdvice);
        backend.api("getUpdatedVersion", PersonalApi::updatedVersion);
    }

    /** The upload (part "file") is stored and served; its full URL is the user's avatar. */
    private static Object modifyAvater(Request request) {
        JSONObject user = request.requireUser();
        Multipart.Upload upload = request.upload("file");
        if (upload == null || upload.content.length == 0) {
            throw Backend.Reply.fail(400, "请选择图片");
        }
        String path = request.store().putFile(user.getString("uid") + "-" + System.currentTimeMillis() + "-" + upload.filename, upload.content);
        user.put("avaterPath", request.root() + path);
        JSONObject data = new JSONObject(true);
        data.put("avaterPath", user.getString("avaterPath"));
        return data;
    }

    private static Object change(Request request, String field, Object value) {
        JSONObject user = request.requireUser();
        if (value == null) {
            throw Backend.Reply.fail(400, "缺少参数");
        }
        user.put(field, value);
        return AccountApi.success(true);
    }

    /** The new phone with the code sent to it, and the password of the account; the token ends. */
    private static Object modifyTel(Request request) {
        JSONObject user = request.requireUser();
        String phone = AccountApi.phone(request, "userPhone");
        if (!user.getString("pwd").equals(request.param("pwd"))) {
            throw Backend.Reply.fail(400, "密码错误");
        }
        if (request.store().userByPhone(phone) != null) {
            throw Backend.Reply.fail(400, "该手机号已注册");
        }
        if (!request.store().takeCode(phone, request.param("code"))) {
            throw Backend.Reply.fail(400, "验证码错误");
        }
        user.put("userPhone", phone);
        user.remove("token");
        return Backend.Reply.json(200, "手机号修改成功", AccountApi.success(true));
    }

    /** The commonweal activities the user signed up for, newest first. */
    private static JSONArray joinedBy(Request request, JSONObject user) {
        List<JSONObject> joined = new ArrayList<JSONObject>();
        for (Object item : request.store().section("commonweal").getJSONArray("activities")) {
            JSONObject pb = (JSONObject) item;
            for (Object signUp : pb.getJSONArray("signUps")) {
                if (user.getString("uid").equals(((JSONObject) signUp).getString("uid"))) {
                    JSONObject row = new JSONObject(true);
                    for (String key : new String[]{"pbId", "pbName", "pbState", "pbPubTime"}) {
                        row.put(key, pb.get(key));
                    }
                    joined.add(row);
                }
            }
        }
        joined.sort((a, b) -> Double.compare(b.getDoubleValue("pbPubTime"), a.getDoubleValue("pbPubTime")));
        return new JSONArray(new ArrayList<Object>(joined));
    }

    /** The activities the user joined: page Pageindex (from 1) of Pagesize, and the total. */
    private static Object joined(Request request) {
        JSONArray joined = joinedBy(request, request.requireUser());
        int size = request.intParam("Pagesize") == null ? 20 : request.intParam("Pagesize");
        int from = Math.max(0, (request.intParam("Pageindex") == null ? 1 : request.intParam("Pageindex")) - 1) * size;
        JSONObject data = new JSONObject(true);
        data.put("records", joined.size());
        data.put("pbList", joined.subList(Math.min(from, joined.size()), Math.min(from + size, joined.size())));
        return data;
    }

    /** The volunteer's profile, with the number of activities joined. */
    private static Object pbinfo(Request request) {
        JSONObject user = request.requireUser();
        JSONObject info = request.store().section("personal").getJSONObject("pbinfo").getJSONObject(user.getString("uid"));
        if (!user.getBooleanValue("isPBUser") || info == null) {
            throw Backend.Reply.fail(400, "您还不是公益用户");
        }
        JSONObject data = new JSONObject(true);
        data.putAll(info);
        data.put("pbJoinedCount", joinedBy(request, user).size());
        return data;
    }

    /**
     * Newest first, Pagesize of them; with timeInterval, those before it (Before true) or after it.
     */
    private static Object messages(Request request) {
        request.requireUser();
        Double time = request.doubleParam("timeInterval");
        boolean before = Boolean.TRUE.equals(request.boolParam("Before"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object message : request.store().section("personal").getJSONArray("messages")) {
            double at = ((JSONObject) message).getDoubleValue("time");
            if (time == null || (before ? at < time : at > time)) {
                list.add((JSONObject) message);
            }
        }
        list.sort((a, b) -> Double.compare(b.getDoubleValue("time"), a.getDoubleValue("time")));
        int size = request.intParam("Pagesize") == null ? 20 : request.intParam("Pagesize");
        return list.subList(0, Math.min(size, list.size()));
    }

    private static Object postAdvice(Request request) {
        JSONObject user = request.requireUser();
        JSONObject advice = new JSONObject(true);
        advice.put("uid", user.getString("uid"));
        advice.put("advice", request.required("advice"));
        advice.put("time", Store.now());
        JSONObject personal = request.store().section("personal");
        if (personal.getJSONArray("advice") == null) {
            personal.put("advice", new JSONArray());
        }
        personal.getJSONArray("advice").add(advice);
        return AccountApi.success(true);
    }

    /** dowloadPath of the newest package when it is newer than the app's versionName. */
    private static Object updatedVersion(Request request) {
        JSONObject newest = request.store().section("personal").getJSONObject("version");
        String name = newest.getString("versionName");
        if (compare(name, request.required("versionName")) <= 0) {
            throw Backend.Reply.fail(400, "当前已经是最新版本");
        }
        String file = newest.getString("file");
        String path = request.store().putFile(file, ("XiGuaUser " + name + " (stand-in package)").getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(true);
        data.put("versionName", name);
        data.put("dowloadPath", request.root() + path);
        return Backend.Reply.json(200, "发现新版本V" + name + "，点击下载", data);
    }

    /** Dotted version names compared part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
