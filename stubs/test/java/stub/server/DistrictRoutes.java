/*
 * Stand-in server answers for the region lists (app-district.php?type=getson&id=PARENT): the
 * provinces (id 0), a province's cities and a city's districts, from stubs/data/district.json.
 * An unknown parent, or another type, has an empty list. The list of the parent named in
 * server.store under SLOW answers a second late, as on a slow network.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictRoutes implements WebServices.Routes {
    public static final String SLOW = "district.slow";

    @Override
    public void register(WebServices server) {
        server.route("/app-district.php", request -> {
            if (request.param("id", "").equals(server.store.get(SLOW))) {
                Thread.sleep(1000);
            }
            JSONObject regions = new JSONObject(WebServices.readData("district.json"));
            JSONArray sons = "getson".equals(request.param("type"))
                    ? regions.optJSONArray(request.param("id", "")) : null;
            JSONObject answer = new JSONObject();
            answer.put("data", sons == null ? new JSONArray() : sons);
            return WebServices.Response.json(answer.toString());
        });
    }
}
