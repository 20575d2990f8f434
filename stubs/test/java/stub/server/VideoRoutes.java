/*
 * Stand-in answers of the video web services, from stubs/data/videos.json: the signed play URL
 * (/v2/services/play-url, checked against the sign the app makes), the episode and search lists
 * (/res/videos by tid and by keyword, paged) and the recommended list (app-getlist.php by typeid).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class VideoRoutes implements WebServices.Routes {
    /** The signing string the app and the play-url service share. */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    @Override
    public void register(WebServices server) {
        server.route("/v2/services/play-url", request -> {
            String vid = request.param("video_id", "");
            String type = request.param("type", "");
            if (!sign(vid + type + SIGN_SECRET).equals(request.param("sign"))) {
                return WebServices.Response.json(new JSONObject().put("code", 403).put("message", "bad sign").toString());
            }
            JSONObject video = find(server, vid);
            if (video == null) {
                return WebServices.Response.json(new JSONObject().put("code", 404).put("message", "no such video").toString());
            }
            String url = video.getString("res_url") + "?sign=" + sign(vid + "play" + SIGN_SECRET);
            return WebServices.Response.json(new JSONObject().put("code", 0).put("data", url).toString());
        });
        server.route("/res/videos", request -> {
            String tid = request.param("tid", "0");
            String keyword = request.param("keyword", "");
            JSONArray all = videos(server);
            JSONArray found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject video = all.getJSONObject(i);
                if (("0".equals(tid) || video.getString("tid").equals(tid)) && video.getString("name").contains(keyword)) {
                    found.put(video);
                }
            }
            JSONArray page = page(found, request.param("page", "1"), request.param("pageSize", "20"));
            return WebServices.Response.json(new JSONObject().put("code", 0).put("total", found.length())
                    .put("data", page).toString());
        });
        server.route("/app-getlist.php", request -> {
            JSONObject recommend = data(server).getJSONObject("recommend");
            String typeid = request.param("typeid", "");
            JSONArray ids = recommend.has(typeid) ? recommend.getJSONArray(typeid) : new JSONArray();
            JSONArray list = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject video = find(server, ids.getString(i));
                list.put(new JSONObject().put("vid", video.getString("id")).put("title", video.getString("name"))
                        .put("Thumbnail", video.getString("pic")).put("Thumbnail2", video.getString("pic"))
                        .put("videoURL", video.getString("res_url")).put("size", video.getString("size"))
                        .put("le", video.getString("le_vu2")).put("line", video.getString("line")));
            }
            return WebServices.Response.json(page(list, request.param("curPage", "1"), request.param("pageNo", "20")).toString());
        });
    }

    private static JSONObject data(WebServices server) throws JSONException {
        return new JSONObject(WebServices.readData("videos.json").replace("{BASE}", server.baseUrl()));
    }

    private static JSONArray videos(WebServices server) throws JSONException {
        return data(server).getJSONArray("videos");
    }

    private static JSONObject find(WebServices server, String vid) throws JSONException {
        JSONArray all = videos(server);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(vid)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The entries of one page (pages count from 1). */
    private static JSONArray page(JSONArray all, String page, String size) throws JSONException {
        int perPage = Math.max(1, Integer.parseInt(size));
        int from = (Math.max(1, Integer.parseInt(page)) - 1) * perPage;
        JSONArray selected = new JSONArray();
        for (int i = from; i < all.length() && i < from + perPage; i++) {
            selected.put(all.get(i));
        }
        return selected;
    }

    /** The upper-case hex MD5 of text, as the app signs its play-url requests. */
    static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.ROOT);
    }
}
