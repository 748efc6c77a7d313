/*
 * Part of the backend stand-in: the logistics endpoints (their data is the seed's "logistics" section).
 * getAllmfpoint lists an area's points; canmaterialflow says whether a line joins two points
 * (a line serves both ways).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class LogisticsApi {

    static void register(Backend backend) {
        backend.api("getAllmfpoint", request -> {
            Integer areaCode = request.intParam("areaCode");
            JSONArray addresses = new JSONArray();
            for (Object point : points(request)) {
                if (((JSONObject) point).getInteger("areaCode").equals(areaCode)) {
                    addresses.add(point);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("addresses", addresses);
            return data;
        });
        backend.api("canmaterialflow", request -> {
            String start = point(request, "StartpointId");
            String end = point(request, "Endpointid");
            boolean hasLine = false;
            for (Object item : request.store().section("logistics").getJSONArray("lines")) {
                JSONObject line = (JSONObject) item;
                String from = line.getString("from");
                String to = line.getString("to");
                hasLine |= from.equals(start) && to.equals(end) || from.equals(end) && to.equals(start);
            }
            JSONObject data = new JSONObject(true);
            data.put("hasLine", hasLine);
            return data;
        });
    }

    private static JSONArray points(Request request) {
        return request.store().section("logistics").getJSONArray("points");
    }

    /** The id of a point that the parameter names; a refusal when there is no such point. */
    private static String point(Request request, String name) {
        String id = request.required(name);
        for (Object point : points(request)) {
            if (id.equals(((JSONObject) point).getString("mfPointId"))) {
                return id;
            }
        }
        throw Backend.Reply.fail(404, "寄送点不存在");
    }
}
