/*
 * Part of the backend stand-in: the service areas. getAreaByGraticules finds the area of a
 * located district (by name within its city, else the nearest area to the point).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

final class AreaApi {

    static void register(Backend backend) {
        backend.api("getAreaByGraticules", AreaApi::byGraticules);
    }

    private static Object byGraticules(Request request) {
        String city = request.param("City");
        String district = request.param("Area");
        Double longitude = request.doubleParam("Longitude");
        Double latitude = request.doubleParam("Latitude");
        JSONObject found = null;
        double best = Double.MAX_VALUE;
        for (Object item : request.store().section("core").getJSONArray("areas")) {
            JSONObject area = (JSONObject) item;
            if (area.getString("areaName").equals(district) && area.getString("cityName").equals(city)) {
                found = area;
                break;
            }
            if (longitude != null && latitude != null) {
                double dx = area.getDoubleValue("longitude") - longitude;
                double dy = area.getDoubleValue("latitude") - latitude;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    found = area;
                }
            }
        }
        if (found == null) {
            throw Backend.Reply.fail(404, "该地区暂未开通服务");
        }
        JSONObject data = new JSONObject(true);
        data.put("areaCode", found.getIntValue("areaCode"));
        data.put("driverSalary", found.getDoubleValue("driverSalary"));
        data.put("cityName", found.getString("cityName"));
        data.put("areaName", found.getString("areaName"));
        return data;
    }
}
