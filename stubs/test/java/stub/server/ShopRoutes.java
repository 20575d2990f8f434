/*
 * Stand-in answers of the shop web services (equipment categories and items by role and type, theme
 * categories and scenes by category), from stubs/data/shop.json or a catalogue a test puts into
 * server.store under DATA. It owns nothing for any user: an item has "have" 1 only when a test puts
 * its id into server.store under OWNED.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;

public class ShopRoutes implements WebServices.Routes {
    /** server.store key: a Collection of the item ids (equipment or scene) the user owns. */
    public static final String OWNED = "shop.owned";
    /** server.store key: the text of a catalogue that answers in place of stubs/data/shop.json. */
    public static final String DATA = "shop.data";

    @Override
    public void register(WebServices server) {
        server.route("/v1/equips/type", request ->
                answer(select(server, "equip_types", "role_id", request.param("role_id"), null, null)));
        server.route("/v1/equips/length", request -> {
            int length = select(server, "equips", "role_id", request.param("role_id"),
                    "type_id", request.param("type_id")).length();
            return WebServices.Response.json(new JSONObject().put("length", String.valueOf(length)).toString());
        });
        server.route("/v1/equips", request ->
                answer(select(server, "equips", "role_id", request.param("role_id"), "type_id", request.param("type_id"))));
        server.route("/v1/scenes/category", request ->
                answer(select(server, "scene_categories", null, null, null, null)));
        server.route("/v1/scenes", request ->
                answer(select(server, "scenes", "cid", request.param("cid"), null, null)));
    }

    private static WebServices.Response answer(JSONArray list) throws JSONException {
        return WebServices.Response.json(new JSONObject().put("list", list).toString());
    }

    /**
     * The entries of the data file's array whose fields match the given values (a null key matches
     * all); items (those with a price) get "have" and "expired" for the user.
     */
    private static JSONArray select(WebServices server, String array, String key1, String value1,
            String key2, String value2) throws JSONException {
        Object given = server.store.get(DATA);
        String data = (given != null ? (String) given : WebServices.readData("shop.json"))
                .replace("{BASE}", server.baseUrl());
        JSONArray all = new JSONObject(data).getJSONArray(array);
        Object stored = server.store.get(OWNED);
        Collection<?> owned = stored instanceof Collection ? (Collection<?>) stored : Collections.emptyList();
        JSONArray selected = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if ((key1 != null && !item.getString(key1).equals(value1))
                    || (key2 != null && !item.getString(key2).equals(value2))) {
                continue;
            }
            if (item.has("price")) {
                item.put("have", owned.contains(item.getString("id")) ? 1 : 0);
                item.put("expired", 0);
            }
            selected.put(item);
        }
        return selected;
    }
}
