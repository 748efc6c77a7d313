/*
 * Part of the backend stand-in: what the three kinds of order share. Cancel, delete and review
 * move an order of the asking user's from state to state, each kind by its own numbers:
 *   rental    1 派单中 2 待验车 3 租用中 4 待评价 5 已评价 6 已完成 7 已取消
 *   carpool   1 待支付 2 已取消 3 退款中 4 已退款 5 待上车 6 行驶中 7 待评价 8 已完成
 *   logistics 1 已取消 2 等待揽件 3 配送中 4 待取件 5 待评价 7 已完成
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrdersApi {

    /** state a cancel may start from → the cancelled state */
    private static final Map<String, int[]> CANCEL = Map.of("rental", new int[]{1, 7}, "carpool", new int[]{1, 2}, "logistics", new int[]{2, 1});
    /** states whose orders may be deleted */
    private static final Map<String, List<Integer>> DELETE = Map.of("rental", Arrays.asList(6, 7), "carpool", Arrays.asList(2, 4, 8), "logistics", Arrays.asList(1, 7));
    /** state waiting for a review → the reviewed state */
    private static final Map<String, int[]> REVIEW = Map.of("rental", new int[]{4, 5}, "carpool", new int[]{7, 8}, "logistics", new int[]{5, 7});

    static void register(Backend backend) {
        backend.api("cancelOrder", request -> {
            JSONObject order = mine(request, "Orderid");
            int[] move = CANCEL.get(order.getString("kind"));
            if (order.getIntValue("orderState") != move[0]) {
                return Backend.Reply.json(200, "该订单不能取消", AccountApi.success(false));
            }
            order.put("orderState", move[1]);
            return Backend.Reply.json(200, "订单已取消", AccountApi.success(true));
        });
        backend.api("deleteOrder", request -> {
            JSONObject order = mine(request, "orderId");
            if (!DELETE.get(order.getString("kind")).contains(order.getIntValue("orderState"))) {
                return Backend.Reply.json(200, "该订单不能删除", AccountApi.success(false));
            }
            request.store().orders().remove(order);
            return Backend.Reply.json(200, "删除成功", AccountApi.success(true));
        });
        backend.api("EvaluateOrder", request -> {
            JSONObject order = mine(request, "orderId");
            int[] move = REVIEW.get(order.getString("kind"));
            Double stars = request.doubleParam("stars");
            if (order.getIntValue("orderState") != move[0] || stars == null || stars <= 0) {
                return Backend.Reply.json(200, "该订单不能评价", AccountApi.success(false));
            }
            order.put("evalueStar", stars.intValue());
            order.put("evalueContent", request.param("content"));
            order.put("orderState", move[1]);
            return Backend.Reply.json(200, "评价成功", AccountApi.success(true));
        });
    }

    /** The asking user's order named by the parameter; a refusal for anyone else's. */
    static JSONObject mine(Request request, String name) {
        JSONObject user = request.requireUser();
        JSONObject order = request.store().order(request.required(name));
        if (order == null || !user.getString("uid").equals(order.getString("uid"))) {
            throw Backend.Reply.fail(404, "订单不存在");
        }
        return order;
    }
}
