/*
 * Stand-in answers for the app's feedback (app-feedback.php: a non-empty content is kept in the
 * store under FEEDBACK) and the update download (an APK file at any path ending in APK_NAME, sent
 * after ANSWER_DELAY_MS; under "/chunked/" without its length).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MiscRoutes implements WebServices.Routes {
    /** server.store key: List of the feedback posted (Map of the form fields), oldest first. */
    public static final String FEEDBACK = "feedback.posted";
    public static final String APK_NAME = "app-update.apk";
    public static final long ANSWER_DELAY_MS = 1000;

    @Override
    public void register(WebServices server) {
        server.route("/app-feedback.php", request -> {
            String content = request.param("content", "");
            if (!"POST".equals(request.method) || content.isEmpty()) {
                return new WebServices.Response(400, "application/json; charset=utf-8",
                        "{\"message\":\"content required\"}".getBytes(StandardCharsets.UTF_8));
            }
            synchronized (server.store) {
                @SuppressWarnings("unchecked")
                List<Map<String, String>> posted = (List<Map<String, String>>) server.store.computeIfAbsent(FEEDBACK, key -> new ArrayList<>());
                posted.add(new LinkedHashMap<>(request.params));
            }
            return WebServices.Response.json("{\"message\":\"success\"}");
        });
        byte[] apk = apk();
        server.route("/" + APK_NAME, request -> {
            // A download server far away answers late: meanwhile the app shows its progress dialog.
            Thread.sleep(ANSWER_DELAY_MS);
            WebServices.Response response = new WebServices.Response(200, "application/vnd.android.package-archive", apk);
            response.chunked = request.path.startsWith("/chunked/");
            return response;
        });
    }

    /** An APK is a zip: this one holds a manifest placeholder and some payload (about 200 KB). */
    public static byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.setLevel(0);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.valnoto.org\" android:versionCode=\"2\"/>".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] payload = new byte[200 * 1024];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = (byte) (i * 31 + (i >> 8));
                }
                zip.write(payload);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
