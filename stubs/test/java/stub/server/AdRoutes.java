/*
 * Stand-in answers for the launch-ad config (pos=start): which networks are on and the self-served
 * ads, from stubs/data/ad-start.json. A test may put its own config under "ad.start" in the
 * store. Other positions of the same path are left to the next area's answer (null).
 */
package stub.server;

public class AdRoutes implements WebServices.Routes {
    public static final String CONFIG_KEY = "ad.start";

    @Override
    public void register(WebServices server) {
        server.route("/v2/ads/ad", request -> {
            if (!"start".equals(request.param("pos"))) {
                return null;
            }
            Object config = server.store.get(CONFIG_KEY);
            String json = config != null ? config.toString() : WebServices.readData("ad-start.json");
            return WebServices.Response.json(json.replace("{BASE}", server.baseUrl()));
        });
    }
}
