/*
 * Stand-in for the app's web services (ads config, video lists, play URL, feedback, shop, district,
 * user, gold, orders, help): one small HTTP server on 127.0.0.1. Each area's answers live in a
 * Routes class of this package, answering from the data files in stubs/data and from what earlier
 * requests stored. Starting it sets the system property that utils.AsyncRequest reads, so the
 * app's requests come here in place of the hosts the code names.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class WebServices {
    /** The Routes classes of the areas; each registers the paths it answers. */
    private static final String[] ROUTES = {
        "stub.server.AdRoutes", "stub.server.BannerRoutes", "stub.server.VideoRoutes", "stub.server.ShopRoutes",
        "stub.server.UserRoutes", "stub.server.DistrictRoutes", "stub.server.MiscRoutes",
    };
    public static final String DATA_DIR = "stubs/data";

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public interface Routes {
        void register(WebServices server);
    }

    public static class Request {
        public final String method;
        public final String path;
        /** Query and form parameters together, decoded. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Sent without its length (chunked), as some download servers send a file. */
        public boolean chunked;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static WebServices sRunning;
    private final HttpServer mServer;
    private final Map<String, Handler> mHandlers = new HashMap<>();
    /** What earlier requests stored (accounts, profiles, ...), by the area's own keys. */
    public final Map<String, Object> store = new HashMap<>();
    private final List<String> mLog = new ArrayList<>();

    private WebServices() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.createContext("/", this::serve);
        route("/img", request -> new Response(200, "image/png", solidPng(request.path)));
        for (String name : ROUTES) {
            try {
                ((Routes) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException notYetWritten) {
                // an area whose answers are not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the server once per process and points the app's requests at it. */
    public static synchronized WebServices start() throws IOException {
        if (sRunning == null) {
            sRunning = new WebServices();
            sRunning.mServer.start();
        }
        System.setProperty("valnoto.server", sRunning.baseUrl());
        return sRunning;
    }

    public static synchronized WebServices get() {
        return sRunning;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Answers every request whose path ends with suffix (the part after the host). */
    public void route(String suffix, Handler handler) {
        // Two areas may answer one path (told apart by a parameter, e.g. the ads' pos): the one
        // registered first answers first, and a null answer hands the request to the next.
        Handler earlier = mHandlers.get(suffix);
        mHandlers.put(suffix, earlier == null ? handler : request -> {
            Response response = earlier.handle(request);
            return response != null ? response : handler.handle(request);
        });
    }

    /** The requests served so far, as "METHOD path?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mLog);
    }

    public static String readData(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(DATA_DIR, name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    private Handler find(String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> entry : mHandlers.entrySet()) {
            String key = entry.getKey();
            boolean matches = path.endsWith(key) || path.startsWith(key + "/");
            if (matches && key.length() > bestLength) {
                best = entry.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String query = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            parseParams(query, request.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8), request.params);
            }
            synchronized (this) {
                mLog.add(request.method + " " + request.path + (query == null ? "" : "?" + query));
            }
            Handler handler = find(request.path);
            response = handler == null ? Response.notFound() : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.chunked ? 0 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * A 64x64 PNG of one colour: "/img/RRGGBB.png" (the pictures the data files name are
     * placeholders of one solid colour each).
     */
    static byte[] solidPng(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        int rgb = name.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(name, 16) : 0x888888;
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
