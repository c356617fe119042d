/*
 * Stand-in for the international train services of the app's own API server, which can't be had.
 * ApiServerStandIn hands it the gateway calls of the international search form (t_tInterIndex,
 * InterIndexProtocol) and of its train list (t_tInterTrainList, IntlTrainListProtocol), and it
 * answers them in those protocols' result shapes from a small invented timetable in the data file
 * train-intl-timetable.json beside it (cities with their country and station, the form's default
 * route, passenger types with their age ranges, fare rules, and per route its seat classes with a
 * fare per passenger type and its trains, which run every day in the route's direction).
 *
 * The form's index gets the default route (names, city codes and country codes of both ends), a
 * date some days from today, a departure time and passenger counts from the data file, and as its
 * version (currentVer) the one the request sent; it names no country areas, tips or notices. The
 * train list gets, for the request's two city codes in that order, the trains of the route that
 * joins them leaving at or after the request's departureTimeLow on its departureDate: each a
 * product of one segment (train number, times, stations, cities) with its duration, a package per
 * seat class priced for the request's passengers (its fare per passenger type times their count,
 * summed, with the per-type lines and the class's fare rule) and the lowest of those as minPrice;
 * a pair that the timetable doesn't join gets no trains. All trains come in one answer (lastRsp
 * true), with the age ranges of the passenger types and a transaction id (the request's, or a new
 * one). No booking service is here: a package's booking button reads 暂不可订, not clickable, with
 * no jumpUrl. A departure date that isn't yyyy-MM-dd, or a time that isn't HH:mm, is refused
 * (status 1, 出发日期有误).
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TrainStandIn {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The booking button's colours (ARGB): grey text and frame on white, as a button that can't be tapped. */
    private static final int GREY = 0xff999999;
    private static final int WHITE = 0xffffffff;

    private final Map<String, JSONObject> cities = new HashMap<String, JSONObject>();
    private final JSONObject defaultRoute;
    private final JSONArray passengerTypes;
    private final JSONObject rules;
    private final JSONArray routes;
    private int lastTransaction;

    TrainStandIn() {
        JSONObject data = UserCentreStandIn.dataFile("train-intl-timetable.json");
        JSONArray cityList = data.getJSONArray("cities");
        for (int i = 0; i < cityList.size(); i++) {
            cities.put(cityList.getJSONObject(i).getString("code"), cityList.getJSONObject(i));
        }
        defaultRoute = data.getJSONObject("defaultRoute");
        passengerTypes = data.getJSONArray("passengerTypes");
        rules = data.getJSONObject("rules");
        routes = data.getJSONArray("routes");
    }

    /** The answer (status and data) to a gateway call, or null when the service isn't one of these. */
    synchronized JSONObject answer(String key, Object body) {
        JSONObject request = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        if ("t_tInterIndex".equals(key)) {
            return UserCentreStandIn.status(0, "ok", index(request));
        }
        if ("t_tInterTrainList".equals(key)) {
            String timeLow = request.getString("departureTimeLow");
            LocalDate date;
            LocalTime earliest;
            try {
                date = LocalDate.parse(request.getString("departureDate") == null ? "" : request.getString("departureDate"), DATE);
                earliest = timeLow == null || timeLow.isEmpty() ? LocalTime.MIN : LocalTime.parse(timeLow);
            } catch (DateTimeParseException e) {
                return UserCentreStandIn.status(1, "出发日期有误", null);
            }
            return UserCentreStandIn.status(0, "ok", trainList(request, date, earliest));
        }
        return null;
    }

    private JSONObject index(JSONObject request) {
        JSONObject from = cities.get(defaultRoute.getString("from"));
        JSONObject to = cities.get(defaultRoute.getString("to"));
        JSONObject data = new JSONObject();
        data.put("defaultDpt", from.getString("name"));
        data.put("defaultDptCode", from.getString("code"));
        data.put("defaultDptCountry", from.getString("country"));
        data.put("defaultArr", to.getString("name"));
        data.put("defaultArrCode", to.getString("code"));
        data.put("defaultArrCountry", to.getString("country"));
        data.put("defaultDate", LocalDate.now().plusDays(defaultRoute.getIntValue("daysAhead")).format(DATE));
        data.put("defaultTime", defaultRoute.getString("time"));
        for (String count : new String[] {"adults", "children", "youth", "seniors"}) {
            data.put(count, defaultRoute.getIntValue(count));
        }
        data.put("currentVer", request.getIntValue("ver"));
        data.put("interAreas", new JSONArray());
        data.put("webViews", new JSONArray());
        return data;
    }

    private JSONObject trainList(JSONObject request, LocalDate date, LocalTime earliest) {
        String transactionId = request.getString("transactionId");
        if (transactionId == null || transactionId.isEmpty()) {
            transactionId = "intl" + (++lastTransaction);
        }
        JSONArray products = new JSONArray();
        for (int i = 0; i < routes.size(); i++) {
            JSONObject route = routes.getJSONObject(i);
            if (!route.getString("from").equals(request.getString("fromCityCode"))
                    || !route.getString("to").equals(request.getString("toCityCode"))) {
                continue;
            }
            JSONArray trains = route.getJSONArray("trains");
            for (int j = 0; j < trains.size(); j++) {
                LocalTime departs = LocalTime.parse(trains.getJSONObject(j).getString("departs"));
                if (!departs.isBefore(earliest)) {
                    products.add(product(route, trains.getJSONObject(j).getString("number"),
                            date.atTime(departs), request, transactionId));
                }
            }
        }
        JSONArray ageRanges = new JSONArray();
        for (int i = 0; i < passengerTypes.size(); i++) {
            JSONObject type = passengerTypes.getJSONObject(i);
            JSONObject range = new JSONObject();
            range.put("passengerType", type.getString("name"));
            range.put("passengerTypeCode", type.getIntValue("code"));
            range.put("ageLow", type.getIntValue("ageLow"));
            range.put("ageHigh", type.getIntValue("ageHigh"));
            ageRanges.add(range);
        }
        JSONObject data = new JSONObject();
        data.put("p2pProductList", products);
        data.put("p2PAgeRanges", ageRanges);
        data.put("lastRsp", true);
        data.put("transactionId", transactionId);
        return data;
    }

    /** One train of a route on a day, as a product of one segment with a package per seat class. */
    private JSONObject product(JSONObject route, String number, LocalDateTime departs, JSONObject request,
            String transactionId) {
        JSONObject from = cities.get(route.getString("from"));
        JSONObject to = cities.get(route.getString("to"));
        int minutes = route.getIntValue("minutes");
        JSONObject train = new JSONObject();
        train.put("number", number);
        train.put("equipmentCode", route.getString("equipment"));
        JSONObject segment = new JSONObject();
        segment.put("segmentId", 1);
        segment.put("train", train);
        segment.put("departureDateTime", departs.format(DATE_TIME));
        segment.put("arrivalDateTime", departs.plusMinutes(minutes).format(DATE_TIME));
        segment.put("departureStationName", from.getString("station"));
        segment.put("arrivalStationName", to.getString("station"));
        segment.put("departureCityName", from.getString("name"));
        segment.put("arrivalCityName", to.getString("name"));

        JSONArray packages = new JSONArray();
        int minPrice = Integer.MAX_VALUE;
        JSONArray seats = route.getJSONArray("seats");
        for (int i = 0; i < seats.size(); i++) {
            JSONObject seat = seats.getJSONObject(i);
            JSONArray prices = new JSONArray();
            int total = 0;
            for (int t = 0; t < passengerTypes.size(); t++) {
                JSONObject type = passengerTypes.getJSONObject(t);
                int count = request.getIntValue(type.getString("count"));
                if (count > 0) {
                    int fare = seat.getJSONObject("fares").getIntValue(type.getString("count"));
                    JSONObject price = new JSONObject();
                    price.put("passengerType", type.getString("name"));
                    price.put("numberOfPassengers", count);
                    price.put("price", fare);
                    price.put("segmentId", 1);
                    prices.add(price);
                    total += fare * count;
                }
            }
            JSONObject rule = rules.getJSONObject(seat.getString("rule")).clone();
            rule.put("segmentId", 1);
            JSONObject action = new JSONObject();
            action.put("menu", "暂不可订");
            action.put("clickable", false);
            action.put("menuColor", GREY);
            action.put("menuBackColor", WHITE);
            action.put("frameColor", GREY);
            JSONObject pack = new JSONObject();
            pack.put("classServiceName", seat.getString("name"));
            pack.put("accommodationCode", seat.getString("code"));
            pack.put("packageFareId", number.replace(" ", "") + "-" + seat.getString("code"));
            pack.put("price", String.valueOf(total));
            pack.put("rules", Collections.singletonList(rule));
            pack.put("p2pProductPriceList", prices);
            pack.put("jumpUrl", "");
            pack.put("action", action);
            packages.add(pack);
            minPrice = Math.min(minPrice, total);
        }

        JSONObject product = new JSONObject();
        product.put("segments", Collections.singletonList(segment));
        product.put("packagePrices", packages);
        product.put("durationTimeDesc", minutes / 60 + "小时" + minutes % 60 + "分");
        product.put("minPrice", packages.isEmpty() ? "" : String.valueOf(minPrice));
        product.put("searchId", transactionId + "/" + number.replace(" ", ""));
        return product;
    }
}
