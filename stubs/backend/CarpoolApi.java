/*
 * Part of the backend stand-in: the carpool endpoints (their data is the seed's "carpool" section:
 * stations by area, routes between two stations with their dated schedules, seats and tickets
 * left, and the refund rules page). An order is created unpaid (1); its pay order string comes
 * from /alipay/requestalipayorderinfo. States as in OrdersApi.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

final class CarpoolApi {

    /** states of a trip not yet ended: unpaid, waiting to board, on the road */
    private static final List<Integer> PENDING = Arrays.asList(1, 5, 6);
    /** a refund this many seconds or more before departure costs the lower fee */
    private static final double EARLY = 2 * 3600;
    private static final double EARLY_FEE = 0.05;
    private static final double LATE_FEE = 0.2;

    static void register(Backend backend) {
        backend.api("getAllPassPoint", request -> {
            Integer areaCode = request.intParam("areaCode");
            JSONArray addresses = new JSONArray();
            for (Object item : section(request).getJSONArray("stations")) {
                JSONObject station = (JSONObject) item;
                if (areaCode != null && areaCode == station.getIntValue("areaCode")) {
                    JSONObject address = new JSONObject(true);
                    address.put("passId", station.getString("passId"));
                    address.put("passName", station.getString("passName"));
                    addresses.add(address);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("addresses", addresses);
            return data;
        });
        backend.api("getsharecarsSchedule", CarpoolApi::schedules);
        backend.api("createshareorder", CarpoolApi::createOrder);
        backend.api("getsharecarpendinglist", request -> {
            for (JSONObject order : request.store().ordersOf(request.requireUser(), "carpool")) {
                if (PENDING.contains(order.getIntValue("orderState"))) {
                    return answer(order);
                }
            }
            throw Backend.Reply.fail(404, "暂无订单");
        });
        backend.api("cancelShareOrder", CarpoolApi::refund);
        backend.api("ShareCarOrderFinish", request -> {
            JSONObject order = OrdersApi.mine(request, "orderId");
            if (!"carpool".equals(order.getString("kind")) || order.getIntValue("orderState") != 6) {
                return Backend.Reply.json(200, "该订单不能确认到达", AccountApi.success(false));
            }
            order.put("orderState", 7);
            order.put("avivalTime", Store.now());
            return Backend.Reply.json(200, "已确认到达", AccountApi.success(true));
        });
        backend.on("/alipay/requestalipayorderinfo", request -> {
            JSONObject order = request.store().order(request.required("orderNum"));
            if (order == null) {
                throw Backend.Reply.fail(404, "订单不存在");
            }
            if (order.getIntValue("orderState") != 1) {
                throw Backend.Reply.fail(400, "该订单无需支付");
            }
            return "orderNum=" + order.getString("orderId") + "&subject=拼车 " + order.getString("startPoint") + "-"
                    + order.getString("endPoint") + "&amount=" + order.getDoubleValue("price");
        });
    }

    /** The routes between the two stations, each with its schedules on the day asked for. */
    private static Object schedules(Request request) {
        String from = request.required("Startadd");
        String to = request.required("Endadd");
        Double time = request.doubleParam("timeInteval");
        LocalDate day = day(time == null ? Store.now() : time);
        JSONArray routes = new JSONArray();
        for (Object item : section(request).getJSONArray("routes")) {
            JSONObject route = (JSONObject) item;
            if (!from.equals(route.getString("startId")) || !to.equals(route.getString("endId"))) {
                continue;
            }
            JSONArray schedule = new JSONArray();
            for (Object one : route.getJSONArray("schedules")) {
                JSONObject trip = (JSONObject) one;
                double departs = trip.getDoubleValue("scheduleTime");
                if (departs > Store.now() && day(departs).equals(day)) {
                    JSONObject child = new JSONObject(true);
                    for (String key : new String[]{"scheduleId", "scheduleTime", "ticketsLeft", "seats"}) {
                        child.put(key, trip.get(key));
                    }
                    schedule.add(child);
                }
            }
            JSONObject group = new JSONObject(true);
            group.put("startAddress", station(request, from).getString("passName"));
            group.put("endAddress", station(request, to).getString("passName"));
            for (String key : new String[]{"price", "passBy", "runTime"}) {
                group.put(key, route.get(key));
            }
            group.put("schedule", schedule);
            routes.add(group);
        }
        return routes;
    }

    /** Takes the seats off the schedule and stores the order, unpaid, at seat price × seats. */
    private static Object createOrder(Request request) {
        JSONObject user = request.requireUser();
        String scheduleId = request.required("shareClassId");
        int scale = Integer.parseInt(request.required("scale"));
        String tel = AccountApi.phone(request, "contactTel");
        for (Object item : section(request).getJSONArray("routes")) {
            JSONObject route = (JSONObject) item;
            for (Object one : route.getJSONArray("schedules")) {
                JSONObject trip = (JSONObject) one;
                if (!scheduleId.equals(trip.getString("scheduleId"))) {
                    continue;
                }
                int left = trip.getIntValue("ticketsLeft");
                if (scale < 1 || scale > left) {
                    throw Backend.Reply.fail(400, "余票不足，请选择其它班次");
                }
                trip.put("ticketsLeft", left - scale);
                JSONObject start = station(request, route.getString("startId"));
                JSONObject order = new JSONObject(true);
                order.put("orderState", 1);
                order.put("startPoint", start.getString("passName"));
                order.put("endPoint", station(request, route.getString("endId")).getString("passName"));
                order.put("startTime", trip.getDoubleValue("scheduleTime"));
                order.put("price", route.getDoubleValue("price") * scale);
                order.put("scale", scale);
                for (String key : new String[]{"driverImgPath", "driverName", "driverGender", "driverTel", "carNo"}) {
                    order.put(key, trip.get(key));
                }
                order.put("startAddress", start.getString("address"));
                order.put("longitude", start.getDoubleValue("longitude"));
                order.put("latitude", start.getDoubleValue("latitude"));
                order.put("scheduleId", scheduleId);
                order.put("contactTel", tel);
                return answer(request.store().addOrder("carpool", user, order));
            }
        }
        throw Backend.Reply.fail(404, "班次不存在");
    }

    /** A paid order waiting to board: the fee by the time left to departure, the rest refunded. */
    private static Object refund(Request request) {
        JSONObject order = OrdersApi.mine(request, "orderId");
        if (!"carpool".equals(order.getString("kind")) || order.getIntValue("orderState") != 5) {
            throw Backend.Reply.fail(400, "该订单不能退款");
        }
        double price = order.getDoubleValue("price");
        double early = order.getDoubleValue("startTime") - Store.now();
        double charge = Math.round(price * (early >= EARLY ? EARLY_FEE : LATE_FEE) * 100) / 100.0;
        double refund = Math.round((price - charge) * 100) / 100.0;
        order.put("orderState", 3);
        order.put("serviceCharge", charge);
        order.put("refundMoney", refund);
        order.put("refundReason", request.param("reson"));
        JSONObject data = AccountApi.success(true);
        data.put("serviceCharge", charge);
        data.put("refundMoney", refund);
        return Backend.Reply.json(200, "退款申请已提交", data);
    }

    /** The order as the app reads it: with the seconds left until departure. */
    static JSONObject answer(JSONObject order) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(order);
        copy.put("timeLeft", Math.max(0, order.getDoubleValue("startTime") - Store.now()));
        return copy;
    }

    private static JSONObject section(Request request) {
        return request.store().section("carpool");
    }

    private static JSONObject station(Request request, String passId) {
        for (Object item : section(request).getJSONArray("stations")) {
            if (passId.equals(((JSONObject) item).getString("passId"))) {
                return (JSONObject) item;
            }
        }
        throw Backend.Reply.fail(404, "站点不存在");
    }

    private static LocalDate day(double seconds) {
        return Instant.ofEpochSecond((long) seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
