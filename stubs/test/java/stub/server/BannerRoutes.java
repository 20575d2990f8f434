/*
 * Stand-in answers of the player's banner ads: the banner config (/v2/ads/ad with pos=bar: which
 * networks are on and the self-served ads, from stubs/data/ad-bar.json) and the self-ad click count
 * (/v2/ads/ad-click by id, counted in server.store under CLICKS + id).
 */
package stub.server;

import org.json.JSONObject;

public class BannerRoutes implements WebServices.Routes {
    public static final String CLICKS = "ad.click.";

    @Override
    public void register(WebServices server) {
        server.route("/v2/ads/ad", request -> {
            if (!"bar".equals(request.param("pos"))) {
                return null;
            }
            return WebServices.Response.json(WebServices.readData("ad-bar.json").replace("{BASE}", server.baseUrl()));
        });
        server.route("/v2/ads/ad-click", request -> {
            String id = request.param("id", "");
            int clicks;
            synchronized (server.store) {
                clicks = server.store.get(CLICKS + id) instanceof Integer ? (Integer) server.store.get(CLICKS + id) + 1 : 1;
                server.store.put(CLICKS + id, clicks);
            }
            return WebServices.Response.json(new JSONObject().put("message", "success")
                    .put("data", new JSONObject().put("id", id).put("clicks", clicks)).toString());
        });
    }
}
