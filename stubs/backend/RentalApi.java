/*
 * Part of the backend stand-in: the rental endpoints (their data is the seed's "rental" section).
 * Each car type is offered in the areas of its areaCodes; its imgPath is served under /images/.
 * The displacement filter (Vehicle) 1..5 stands for 1.1-1.5, 1.6-2.0, 2.1-3.0, 3.1-4.0 and above
 * 4.0 litres.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class RentalApi {

    /** the lower litre bound of each Vehicle class, and the upper one of the last */
    private static final double[] VEHICLE = {0, 1.55, 2.05, 3.05, 4.05, Double.MAX_VALUE};

    static void register(Backend backend) {
        byte[] car;
        try (InputStream in = RentalApi.class.getResourceAsStream("car.png")) {
            car = Backend.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("backend/car.png", e);
        }
        backend.on("/images/car.png", request -> Backend.Reply.file(car));
        backend.api("getRTcartypelist", RentalApi::carTypes);
        backend.api("getarealist", request -> {
            JSONObject cities = new JSONObject(true);
            for (Object area : request.store().section("core").getJSONArray("areas")) {
                String city = ((JSONObject) area).getString("cityName");
                if (!cities.containsKey(city)) {
                    cities.put(city, new JSONArray());
                }
                cities.getJSONArray(city).add(area);
            }
            return cities;
        });
        backend.api("getCarBrandAndSerial", RentalApi::brands);
        backend.api("createRentOrder", RentalApi::createOrder);
    }

    /** A page of the area's car types that pass the filters, and how many pass. */
    private static Object carTypes(Request request) {
        int pageIndex = request.intParam("Pageindex") == null ? 1 : request.intParam("Pageindex");
        int pageSize = request.intParam("Pagesize") == null ? 20 : request.intParam("Pagesize");
        Double lower = request.doubleParam("Rentpricelower");
        Double upper = request.doubleParam("Rentpriceupper");
        Integer vehicle = request.intParam("Vehicle");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject car : inArea(request)) {
            double price = car.getDoubleValue("rentPrice");
            double litres = car.getDoubleValue("displacement");
            if (matches(request.param("Brand"), car.getString("carBrand"))
                    && matches(request.param("Type"), car.getString("carSerial"))
                    && (lower == null || price >= lower) && (upper == null || price <= upper)
                    && (vehicle == null || litres >= VEHICLE[vehicle - 1] && litres < VEHICLE[vehicle])
                    && matches(request.param("Seats"), car.getString("seats"))
                    && matches(request.param("Cartoon"), car.getString("cartoon"))
                    && matches(request.param("Trasimission"), car.getString("auto"))) {
                found.add(answered(request, car));
            }
        }
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, found.size());
        JSONObject page = new JSONObject(true);
        page.put("records", found.size());
        page.put("data", found.subList(from, Math.min(from + pageSize, found.size())));
        return page;
    }

    /** The brands with a car type in the area, each with those of its serials that have one. */
    private static Object brands(Request request) {
        List<JSONObject> cars = inArea(request);
        JSONArray brands = new JSONArray();
        for (Object item : request.store().section("rental").getJSONArray("brands")) {
            JSONObject brand = (JSONObject) item;
            JSONArray serials = new JSONArray();
            for (Object serial : brand.getJSONArray("carSerial")) {
                for (JSONObject car : cars) {
                    if (car.getString("carBrand").equals(brand.getString("brandName"))
                            && car.getString("carSerial").equals(((JSONObject) serial).getString("serialName"))) {
                        serials.add(serial);
                        break;
                    }
                }
            }
            if (!serials.isEmpty()) {
                JSONObject offered = new JSONObject(true);
                offered.putAll(brand);
                offered.put("carSerial", serials);
                brands.add(offered);
            }
        }
        return brands;
    }

    /** Stores the user's order of a car type, in state 1 (派单中), and answers it. */
    private static Object createOrder(Request request) {
        JSONObject user = request.requireUser();
        String carTypeId = request.required("carTypeId");
        JSONObject car = null;
        for (Object item : request.store().section("rental").getJSONArray("carTypes")) {
            if (((JSONObject) item).getString("carTypeId").equals(carTypeId)) {
                car = answered(request, (JSONObject) item);
            }
        }
        if (car == null) {
            throw Backend.Reply.fail(404, "车型不存在");
        }
        JSONObject order = new JSONObject(true);
        order.putAll(car);
        order.put("userName", request.required("userName"));
        order.put("userTel", request.required("userTel"));
        order.put("hasDriver", request.boolParam("needDriver"));
        order.put("rentTime", Double.parseDouble(request.required("rentTimeInteval")));
        order.put("backTime", Double.parseDouble(request.required("backtimeInteval")));
        order.put("rentPrice", Double.parseDouble(request.required("rentPrice")));
        order.put("pledge", Double.parseDouble(request.required("pledge")));
        order.put("numberOfCars", request.intParam("numberOfCars"));
        order.put("areaCode", request.intParam("areaCode"));
        order.put("orderState", 1);
        return request.store().addOrder("rental", user, order);
    }

    private static List<JSONObject> inArea(Request request) {
        Integer areaCode = request.intParam("areaCode");
        List<JSONObject> cars = new ArrayList<JSONObject>();
        for (Object item : request.store().section("rental").getJSONArray("carTypes")) {
            if (((JSONObject) item).getJSONArray("areaCodes").contains(areaCode)) {
                cars.add((JSONObject) item);
            }
        }
        return cars;
    }

    /** A filter given as text: none, or the value's text. */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    /** The car type as the app reads it: without its areas, its image under this server. */
    private static JSONObject answered(Request request, JSONObject car) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(car);
        answer.remove("areaCodes");
        answer.put("imgPath", request.root() + car.getString("imgPath"));
        return answer;
    }
}
