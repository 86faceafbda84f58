package com.bellevik.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the company's server: an in-process HTTP server on the port of the baseUrl in
 * src/main/assets/config/baseConfig.properties. Its state lives in memory, seeded from
 * company-server-data.json (beside this class); every answer {"success","bizCode","msg","data"}
 * is computed from the posted form and that state. bizCode 0 = ok, 1 = device not bound,
 * 2 = bad request. It sets a SESSION cookie when the request carries none, and keeps the last
 * request (path, lower-case headers, params) in state().lastRequest.
 */
public class CompanyServerStub {
    private static final String SERVER_KEY = "com.bellevik.stub.server";
    private static final String STUB_KEY = "com.bellevik.stub.answering";
    private static CompanyServerStub instance;

    private JSONObject state;

    private CompanyServerStub() {
        reset();
    }

    /**
     * Starts the server once; later calls return the running one. Robolectric loads this class once
     * per sandbox (e.g. per graphics mode): all copies share one HttpServer (a JDK class, kept in the
     * system properties), which answers through the copy whose start() ran last.
     */
    public static synchronized CompanyServerStub start() {
        try {
            HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
            if (server == null) {
                Properties config = new Properties();
                try (InputStream in = new FileInputStream("src/main/assets/config/baseConfig.properties")) {
                    config.load(new InputStreamReader(in, "UTF-8"));
                }
                server = HttpServer.create(new InetSocketAddress(new URL(config.getProperty("baseUrl")).getPort()), 0);
                server.start();
                System.getProperties().put(SERVER_KEY, server);
            }
            if (instance == null) {
                instance = new CompanyServerStub();
            }
            if (System.getProperties().get(STUB_KEY) != instance) {
                if (System.getProperties().get(STUB_KEY) != null) {
                    server.removeContext("/");
                }
                final CompanyServerStub stub = instance;
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        stub.handle(exchange);
                    }
                });
                System.getProperties().put(STUB_KEY, stub);
            }
            return instance;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** State back to the data file. */
    public synchronized void reset() {
        try (InputStream in = CompanyServerStub.class.getResourceAsStream("company-server-data.json")) {
            state = JSON.parseObject(new String(readAll(in), "UTF-8"), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live state (tenants, hotAddresses, devices, travelOrder, freightOrder, appCodes, lastRequest). */
    public synchronized JSONObject state() {
        return state;
    }

    public static void main(String[] args) {
        start();
        System.out.println("CompanyServerStub running; stop with Ctrl-C");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        synchronized (this) {
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            JSONObject last = new JSONObject();
            last.put("path", path);
            last.put("headers", headers);
            last.put("params", new JSONObject(new HashMap<String, Object>(params)));
            state.put("lastRequest", last);
            answer = answer(path, params);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("SESSION=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
        }
        byte[] body = (answer != null ? answer : result(false, 404, "no such path: " + path, null))
                .toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/device/regDevice":
                return regDevice(p.get("deviceSN"), p.get("deviceName"), p.get("tenantId"));
            case "/device/queryDeviceRoutes":
                return queryDeviceRoutes(p.get("deviceSN"));
            case "/hotAddress/searchAllHotAddressForShortcutOrder":
                return hotAddress(p.get("cityCode"));
            case "/charge/charge/calculateChargeByOrderForManager":
                return charge(p.get("travelOrder"), false);
            case "/charge/charge/calculateChargeByFreightOrderForManager":
                return charge(p.get("freightOrder"), true);
            case "/order/travelOrderManage/checkRepeat":
                return checkRepeat("travelOrder", p.get("tel"), p.get("serviceTypeId"));
            case "/order/freightOrderManage/checkRepeat":
                return checkRepeat("freightOrder", p.get("tel"), p.get("serviceTypeId"));
            case "/order/travelOrderManage/managerPublishOrder":
                return publish("travelOrder", p.get("travelOrder"), p.get("deviceSN"));
            case "/order/freightOrderManage/managerPublishOrder":
                return publish("freightOrder", p.get("freightOrder"), p.get("deviceSN"));
            case "/app/checkAppCode":
                return result(true, 0, "ok", data("exists", state.getJSONArray("appCodes").contains(p.get("appCode"))));
            default:
                return null;
        }
    }

    /** Binds the device to tenantId, or without one keeps the tenant it has. */
    private JSONObject regDevice(String deviceSN, String deviceName, String tenantId) {
        if (blank(deviceSN)) {
            return result(false, 2, "设备编号不能为空", null);
        }
        JSONObject devices = state.getJSONObject("devices");
        JSONObject device = devices.getJSONObject(deviceSN);
        if (!blank(tenantId)) {
            if (!state.getJSONObject("tenants").containsKey(tenantId)) {
                return result(false, 2, "租户不存在", null);
            }
        } else {
            tenantId = device == null ? null : device.getString("tenantId");
            if (tenantId == null) {
                return result(false, 1, "设备未绑定租户，请扫描二维码", null);
            }
        }
        JSONObject bound = new JSONObject();
        bound.put("tenantId", tenantId);
        bound.put("name", deviceName);
        devices.put(deviceSN, bound);
        return result(true, 0, "授权成功", null);
    }

    private JSONObject queryDeviceRoutes(String deviceSN) {
        JSONObject tenant = tenantOf(deviceSN);
        if (tenant == null) {
            return result(false, 1, "设备未绑定", null);
        }
        JSONArray routes = new JSONArray();
        for (Object r : tenant.getJSONArray("routes")) {
            JSONObject route = (JSONObject) ((JSONObject) r).clone();
            route.remove("prices");
            routes.add(route);
        }
        return result(true, 0, "ok", routes.isEmpty() ? null : data("route", routes));
    }

    private JSONObject hotAddress(String cityCode) {
        JSONArray list = new JSONArray();
        JSONArray places = cityCode == null ? null : state.getJSONObject("hotAddresses").getJSONArray(cityCode);
        if (places != null) {
            for (Object o : places) {
                JSONObject place = (JSONObject) ((JSONObject) o).clone();
                place.put("cityCode", cityCode);
                list.add(place);
            }
        }
        return result(true, 0, "ok", data("hotaddress", list));
    }

    /**
     * standardCharge = one passenger's carpool price; originalCharge = the carpool price of the
     * count, or the charter price of the count rounded up to 4/6/7, or the freight price;
     * discountCharge = original - prices.discountOff when the route has one.
     */
    private JSONObject charge(String orderJson, boolean freight) {
        JSONObject order = parse(orderJson);
        JSONObject route = order == null ? null : findRoute(null, order.getString("serviceTypeId"));
        if (route == null) {
            return result(false, 2, "线路不存在", null);
        }
        JSONObject prices = route.getJSONObject("prices");
        BigDecimal standard;
        BigDecimal original;
        if (freight) {
            standard = original = prices.getBigDecimal("freight");
        } else {
            int n = order.getIntValue("hasPassenger");
            if (n < 1 || n > 7) {
                return result(false, 2, "乘车人数无效", null);
            }
            standard = prices.getJSONObject("carpool").getBigDecimal("1");
            original = order.getBooleanValue("isCarpool")
                    ? prices.getJSONObject("carpool").getBigDecimal(String.valueOf(n))
                    : prices.getJSONObject("charter").getBigDecimal(n <= 4 ? "4" : n <= 6 ? "6" : "7");
        }
        if (standard == null || original == null) {
            return result(false, 2, "线路未设置价格", null);
        }
        JSONObject charge = new JSONObject();
        charge.put("originalCharge", original);
        charge.put("standardCharge", standard);
        BigDecimal off = prices.getBigDecimal("discountOff");
        charge.put("discountCharge", off == null ? null : original.subtract(off).max(BigDecimal.ZERO));
        return result(true, 0, "ok", data("orderCharge", charge));
    }

    /** Earlier orders of that number (createTel or contactTel) on that route. */
    private JSONObject checkRepeat(String kind, String tel, String routeId) {
        JSONArray found = new JSONArray();
        for (Object o : state.getJSONArray(kind)) {
            JSONObject order = (JSONObject) o;
            if (tel != null && (tel.equals(order.getString("createTel")) || tel.equals(order.getString("contactTel")))
                    && routeId != null && routeId.equals(order.getString("serviceTypeId"))) {
                found.add(order);
            }
        }
        return result(true, 0, "ok", data(kind, found));
    }

    /** Stores the order of a bound device on one of its tenant's routes. */
    private JSONObject publish(String kind, String orderJson, String deviceSN) {
        JSONObject tenant = tenantOf(deviceSN);
        if (tenant == null) {
            return result(false, 1, "设备未绑定", null);
        }
        JSONObject order = parse(orderJson);
        JSONObject route = order == null ? null : findRoute(tenant, order.getString("serviceTypeId"));
        if (route == null) {
            return result(false, 2, "线路不存在", null);
        }
        JSONArray orders = state.getJSONArray(kind);
        String oid = (kind.equals("travelOrder") ? "T" : "F") + (orders.size() + 1);
        order.put("oid", oid);
        order.put("deviceSN", deviceSN);
        order.put("fcName", route.getString("fcName"));
        order.put("tcName", route.getString("tcName"));
        orders.add(order);
        return result(true, 0, "下单成功", data("oid", oid));
    }

    private JSONObject tenantOf(String deviceSN) {
        JSONObject device = deviceSN == null ? null : state.getJSONObject("devices").getJSONObject(deviceSN);
        String tenantId = device == null ? null : device.getString("tenantId");
        return tenantId == null ? null : state.getJSONObject("tenants").getJSONObject(tenantId);
    }

    /** The route with that oid, in the given tenant or (tenant null) in any tenant. */
    private JSONObject findRoute(JSONObject tenant, String oid) {
        for (Object t : tenant != null ? Collections.singleton(tenant) : state.getJSONObject("tenants").values()) {
            for (Object r : ((JSONObject) t).getJSONArray("routes")) {
                if (((JSONObject) r).getString("oid").equals(oid)) {
                    return (JSONObject) r;
                }
            }
        }
        return null;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject data(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }

    private static JSONObject result(boolean success, int bizCode, String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("success", success);
        r.put("bizCode", bizCode);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
