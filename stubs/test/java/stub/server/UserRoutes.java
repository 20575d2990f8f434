/*
 * Stand-in server answers for the user services: user.php (register, login, saveInfo, getInfo),
 * app-jinbi.php (type=allinfo: the one-time gold reward for complete parent details), /v1/orders
 * (the user's recharge orders, paged) and /v1/helps (help entries from stubs/data/helps.json, paged).
 * Accounts exist only once registered (or put into server.store under ACCOUNTS by a test); orders
 * only where a test puts them under ORDERS.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserRoutes implements WebServices.Routes {
    /** server.store key: Map of account name to its record (a JSONObject of the user fields, with "password"). */
    public static final String ACCOUNTS = "user.accounts";
    /** server.store key: Map of uid to its List of orders (JSONObject: id, qty, price, state, created_at). */
    public static final String ORDERS = "user.orders";
    /** Gold given once for complete parent details. */
    public static final int PARENT_INFO_REWARD = 20;
    /** The user fields a login answers, and their values for a new account. */
    private static final String[] FIELDS = {
        "uid", "account", "zhanghao", "nickname", "sex", "birthday", "jinbi", "phone", "email",
        "phonecode", "patriarch_name", "deliver_phone", "deliver_zipcode", "deliver_address",
        "provinceid", "province", "cityid", "city", "districtid", "district", "bindQq", "bindWx", "bindSina",
    };
    private static final String[] PARENT_FIELDS = {"patriarch_name", "deliver_phone", "deliver_zipcode", "deliver_address"};

    @Override
    public void register(WebServices server) {
        server.route("/user.php", request -> {
            synchronized (accounts(server)) {
                return user(server, request);
            }
        });
        server.route("/app-jinbi.php", request -> {
            synchronized (accounts(server)) {
                return gold(server, request);
            }
        });
        server.route("/v1/orders", request -> orders(server, request));
        server.route("/v1/helps", request -> {
            JSONArray helps = new JSONArray(WebServices.readData("helps.json"));
            List<Object> all = new ArrayList<>();
            for (int i = 0; i < helps.length(); i++) {
                all.add(helps.get(i));
            }
            return page(all, request);
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> accounts(WebServices server) {
        synchronized (server.store) {
            return (Map<String, JSONObject>) server.store.computeIfAbsent(ACCOUNTS, key -> new LinkedHashMap<String, JSONObject>());
        }
    }

    private static WebServices.Response answer(int code, Object message) throws JSONException {
        return WebServices.Response.json(new JSONObject().put("code", String.valueOf(code))
                .put("message", String.valueOf(message)).toString());
    }

    private static WebServices.Response user(WebServices server, WebServices.Request request) throws Exception {
        Map<String, JSONObject> accounts = accounts(server);
        String type = request.param("type", "");
        String account = request.param("account", "");
        JSONObject record = accounts.get(account);
        switch (type) {
            case "register": {
                if (account.isEmpty() || request.param("password", "").isEmpty()) {
                    return answer(0, "账号和密码不能为空");
                }
                if (record != null) {
                    return answer(0, "该账号已被注册");
                }
                record = new JSONObject();
                for (String field : FIELDS) {
                    record.put(field, "");
                }
                record.put("uid", String.valueOf(10001 + accounts.size()));
                record.put("account", account).put("zhanghao", account).put("jinbi", "0");
                record.put(account.contains("@") ? "email" : "phone", account);
                record.put("bindQq", "0").put("bindWx", "0").put("bindSina", "0");
                record.put("password", request.param("password"));
                accounts.put(account, record);
                return answer(1, "注册成功");
            }
            case "login": {
                if (record == null) {
                    return answer(0, "账号不存在");
                }
                if (!record.optString("password").equals(request.param("password"))) {
                    return answer(0, "密码错误");
                }
                record.put("secretword", UUID.randomUUID().toString().replace("-", ""));
                record.put("phonecode", request.param("phonecode", ""));
                JSONObject user = publicFields(record);
                user.put("secretword", record.getString("secretword"));
                return answer(1, user);
            }
            case "saveInfo": {
                if (!signedIn(record, request.param("secretword"))) {
                    return answer(0, "登录已失效，请重新登录");
                }
                for (String field : new String[] {"nickname", "sex"}) {
                    if (request.params.containsKey(field)) {
                        record.put(field, request.param(field));
                    }
                }
                if (request.params.containsKey("birthday")) {
                    long seconds = Long.parseLong(request.param("birthday"));
                    record.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)));
                }
                for (String field : PARENT_FIELDS) {
                    if (request.params.containsKey(field)) {
                        record.put(field, request.param(field));
                    }
                }
                setRegion(record, request.param("cityid", ""));
                return answer(1, "保存成功");
            }
            case "getInfo": {
                if (!signedIn(record, request.param("secretword"))) {
                    return answer(0, "登录已失效，请重新登录");
                }
                return answer(1, publicFields(record));
            }
            default:
                return answer(0, "未知请求");
        }
    }

    private static boolean signedIn(JSONObject record, String secretword) {
        return record != null && record.has("secretword") && record.optString("secretword").equals(secretword);
    }

    private static JSONObject publicFields(JSONObject record) throws JSONException {
        JSONObject user = new JSONObject();
        for (String field : FIELDS) {
            user.put(field, record.optString(field, ""));
        }
        return user;
    }

    /**
     * Sets the region from the id of a district (or of a city without districts) in
     * district.json; an id it does not hold leaves the region as it was.
     */
    private static void setRegion(JSONObject record, String regionId) throws JSONException {
        JSONObject regions = new JSONObject(WebServices.readData("district.json"));
        List<JSONObject> chain = new ArrayList<>();
        String id = regionId;
        while (!"0".equals(id)) {
            JSONObject found = null;
            String parent = null;
            for (java.util.Iterator<String> keys = regions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray sons = regions.getJSONArray(key);
                for (int i = 0; i < sons.length() && found == null; i++) {
                    if (sons.getJSONObject(i).getString("id").equals(id)) {
                        found = sons.getJSONObject(i);
                        parent = key;
                    }
                }
            }
            if (found == null) {
                return;
            }
            chain.add(0, found);
            id = parent;
        }
        String[] levels = {"province", "city", "district"};
        for (int i = 0; i < levels.length; i++) {
            JSONObject level = i < chain.size() ? chain.get(i) : null;
            record.put(levels[i], level == null ? "" : level.getString("name"));
            record.put(levels[i] + "id", level == null ? "" : level.getString("id"));
        }
    }

    /** type=allinfo: the reward for complete parent details, once per account (code 0 otherwise). */
    private static WebServices.Response gold(WebServices server, WebServices.Request request) throws Exception {
        JSONObject record = accounts(server).get(request.param("account", ""));
        String secretword = request.param("secretword");
        if (!"allinfo".equals(request.param("type")) || !signedIn(record, secretword)
                || !md5(secretword + "allinfo").equalsIgnoreCase(request.param("verify", ""))) {
            return answer(0, "验证失败");
        }
        for (String field : PARENT_FIELDS) {
            if (record.optString(field).isEmpty()) {
                return answer(0, "资料未完善");
            }
        }
        if (record.optString("province").isEmpty() || record.optBoolean("rewarded")) {
            return answer(0, record.optBoolean("rewarded") ? "奖励已领取" : "资料未完善");
        }
        record.put("rewarded", true);
        record.put("jinbi", String.valueOf(Integer.parseInt(record.optString("jinbi", "0")) + PARENT_INFO_REWARD));
        return answer(1, PARENT_INFO_REWARD);
    }

    @SuppressWarnings("unchecked")
    private static WebServices.Response orders(WebServices server, WebServices.Request request) throws Exception {
        String uid = request.param("uid", "");
        boolean signedIn = false;
        synchronized (accounts(server)) {
            for (JSONObject record : accounts(server).values()) {
                signedIn |= record.optString("uid").equals(uid) && signedIn(record, request.param("user_token"));
            }
        }
        if (!signedIn) {
            return new WebServices.Response(401, "application/json",
                    "{\"message\":\"invalid user_token\"}".getBytes(StandardCharsets.UTF_8));
        }
        Object stored;
        synchronized (server.store) {
            Object all = server.store.get(ORDERS);
            stored = all instanceof Map ? ((Map<String, Object>) all).get(uid) : null;
        }
        List<Object> orders = stored instanceof List ? new ArrayList<>((List<Object>) stored) : Collections.emptyList();
        return page(orders, request);
    }

    /** {"totalPage": n, "list": [...]}: the page-th (from 1) run of pageSize entries. */
    private static WebServices.Response page(List<Object> all, WebServices.Request request) throws JSONException {
        int size = Math.max(1, Integer.parseInt(request.param("pageSize", "20")));
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(all.get(i));
        }
        int totalPage = (all.size() + size - 1) / size;
        return WebServices.Response.json(new JSONObject().put("totalPage", totalPage).put("list", list).toString());
    }

    static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
