/*
 * Part of the backend stand-in: the commonweal endpoints (their data is the seed's "commonweal" section).
 * Ads, each with its page under /PublicServiceAdvs/Show/<adId>, and activities, by area. An
 * activity's state: 1 进行中 2 报名中 3 报名结束 4 待评价 5 已完成. Its signUps hold the volunteers
 * who signed up (signState 1 审核中 2 未通过 3 报名成功), its comments their evaluations.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class CommonwealApi {

    static void register(Backend backend) {
        for (Object ad : backend.store().section("commonweal").getJSONArray("ads")) {
            String adId = ((JSONObject) ad).getString("adId");
            backend.on("/PublicServiceAdvs/Show/" + adId, request -> {
                JSONObject shown = find(request, "ads", "adId", adId);
                return Backend.Reply.page(shown.getString("adName"), shown.getString("text"));
            });
        }
        backend.api("getPBADs", request -> {
            JSONArray ads = new JSONArray();
            for (JSONObject ad : inArea(request, "ads")) {
                JSONObject shown = new JSONObject(true);
                shown.put("imgPath", ad.getString("imgPath"));
                shown.put("adId", ad.getString("adId"));
                shown.put("adName", ad.getString("adName"));
                ads.add(shown);
            }
            return ads;
        });
        backend.api("getPBlist", CommonwealApi::list);
        backend.api("getpbinfo", CommonwealApi::info);
        backend.api("SignUpPublicActivity", CommonwealApi::signUp);
        backend.api("EvaluatePB", CommonwealApi::evaluate);
    }

    /** A page of the area's activities, newest first, published after since and before max. */
    private static Object list(Request request) {
        Double since = request.doubleParam("sinceTimeInteval");
        Double max = request.doubleParam("maxTimeInteval");
        int count = request.intParam("count") == null ? 20 : request.intParam("count");
        List<JSONObject> activities = inArea(request, "activities");
        activities.sort((a, b) -> Double.compare(b.getDoubleValue("pbPubTime"), a.getDoubleValue("pbPubTime")));
        JSONArray page = new JSONArray();
        for (JSONObject pb : activities) {
            double time = pb.getDoubleValue("pbPubTime");
            if ((max == null || time < max) && (since == null || time > since) && page.size() < count) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"pbId", "pbName", "imgPath", "pbState", "pbPubTime"}) {
                    row.put(key, pb.get(key));
                }
                row.put("pbSignNumber", pb.getJSONArray("signUps").size());
                page.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("records", activities.size());
        data.put("pbList", page);
        return data;
    }

    /** The activity; who signed up and their comments once anyone has; the asker's sign-up. */
    private static Object info(Request request) {
        JSONObject pb = find(request, "activities", "pbId", request.required("pbId"));
        JSONObject data = (JSONObject) pb.clone();
        data.remove("areaCode");
        JSONArray signUps = (JSONArray) data.remove("signUps");
        data.remove("comments");
        data.put("pbSignNumber", signUps.size());
        if (!signUps.isEmpty()) {
            JSONArray joined = new JSONArray();
            for (Object signUp : signUps) {
                joined.add(((JSONObject) signUp).getString("avaterPath"));
            }
            data.put("joinedUser", joined);
            data.put("comments", pb.getJSONArray("comments"));
        }
        JSONObject mine = signUpOf(pb, request.user());
        data.put("pbIsSignedUp", mine != null);
        if (mine != null) {
            data.put("pbSignState", mine.getIntValue("signState"));
        }
        return data;
    }

    /** A volunteer signs up for an activity open for it; the sign-up waits for review. */
    private static Object signUp(Request request) {
        JSONObject user = request.requireUser();
        JSONObject pb = find(request, "activities", "pbId", request.required("pbId"));
        if (!user.getBooleanValue("isPBUser")) {
            throw Backend.Reply.fail(403, "您还不是公益用户，请联系当地代理商");
        }
        if (pb.getIntValue("pbState") != 2 || signUpOf(pb, user) != null) {
            return Backend.Reply.json(200, "该活动不能报名", AccountApi.success(false));
        }
        JSONObject signUp = new JSONObject(true);
        signUp.put("uid", user.getString("uid"));
        signUp.put("name", user.getString("nickName"));
        signUp.put("avaterPath", Objects.toString(user.getString("avaterPath"), ""));
        signUp.put("signState", 1);
        pb.getJSONArray("signUps").add(signUp);
        return Backend.Reply.json(200, "报名申请提交成功", AccountApi.success(true));
    }

    /** One evaluation from each volunteer who took part, while the activity waits for them. */
    private static Object evaluate(Request request) {
        JSONObject user = request.requireUser();
        JSONObject pb = find(request, "activities", "pbId", request.required("actionId"));
        String content = request.required("content").trim();
        JSONObject mine = signUpOf(pb, user);
        JSONArray comments = pb.getJSONArray("comments");
        boolean evaluated = comments.stream().anyMatch(c -> user.getString("uid").equals(((JSONObject) c).getString("uid")));
        if (pb.getIntValue("pbState") != 4 || mine == null || mine.getIntValue("signState") != 3 || evaluated || content.isEmpty()) {
            return Backend.Reply.json(200, "该活动不能评价", AccountApi.success(false));
        }
        JSONObject comment = new JSONObject(true);
        comment.put("uid", mine.getString("uid"));
        comment.put("name", mine.getString("name"));
        comment.put("avaterPath", mine.getString("avaterPath"));
        comment.put("comment", content);
        comment.put("commentTime", Store.now());
        comments.add(comment);
        return Backend.Reply.json(200, "评价成功", AccountApi.success(true));
    }

    private static List<JSONObject> inArea(Request request, String list) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object item : request.store().section("commonweal").getJSONArray(list)) {
            if (((JSONObject) item).getInteger("areaCode").equals(request.intParam("areaCode"))) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    private static JSONObject find(Request request, String list, String key, String id) {
        for (Object item : request.store().section("commonweal").getJSONArray(list)) {
            if (id.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        throw Backend.Reply.fail(404, "没有这个公益内容");
    }

    private static JSONObject signUpOf(JSONObject pb, JSONObject user) {
        for (Object signUp : pb.getJSONArray("signUps")) {
            if (user != null && user.getString("uid").equals(((JSONObject) signUp).getString("uid"))) {
                return (JSONObject) signUp;
            }
        }
        return null;
    }
}
