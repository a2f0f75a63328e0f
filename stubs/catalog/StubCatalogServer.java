/*
 * Stand-in for the catalog's admin-panel API, which can't be reached here. It answers the three
 * calls that the app makes, from a data file of items, on 127.0.0.1 only:
 *   api/getListItems1/sort-<s>/<page>         one page of all items, sort 0 newest (highest id)
 *                                             first, 1 most viewed first
 *   api/getListItems1/<term>/sort-<s>/<page>  the same over the items whose title holds the term
 *   api/getListItemById1/<id>                 one item's details
 * and serves the image files that the details name, from the data file's folder. What it can't
 * answer gives {"error":1,"errorDesc":...}. The data file is read again for every request.
 * Settings (system properties): stub.catalog.data, the data file (stubs/catalog/items.json);
 * stub.catalog.port, the port (0: any free one).
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StubCatalogServer {

    public static final int PAGE_SIZE = 10;

    private final HttpServer server;

    public StubCatalogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/admin-panel/", this::handle);
        server.start();
    }

    /** Starts a server on the port that the setting names. */
    public static StubCatalogServer start() throws IOException {
        return new StubCatalogServer(Integer.getInteger("stub.catalog.port", 0));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL of the API, for the app's mcpe.mods.base_url setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/admin-panel/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("stub.catalog.data", "stubs/catalog/items.json")).toAbsolutePath();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().substring("/admin-panel/".length()).split("/");
        try {
            if (parts.length > 1 && parts[0].equals("api")) {
                List<JSONObject> items = readItems();
                if (parts[1].equals("getListItemById1") && parts.length == 3)
                    send(exchange, 200, "application/json", details(items, parts[2]).toString().getBytes(StandardCharsets.UTF_8));
                else if (parts[1].equals("getListItems1") && (parts.length == 4 || parts.length == 5))
                    send(exchange, 200, "application/json", list(items, parts).toString().getBytes(StandardCharsets.UTF_8));
                else
                    notFound(exchange);
            } else {
                Path folder = dataFile().getParent();
                Path file = folder.resolve(URLDecoder.decode(String.join("/", parts), "UTF-8")).normalize();
                if (file.startsWith(folder) && Files.isRegularFile(file))
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                else
                    notFound(exchange);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<JSONObject> readItems() throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.getJSONObject(i));
        return items;
    }

    /** parts: api, getListItems1, [term], sort-<s>, <page>. */
    private static JSONObject list(List<JSONObject> items, String[] parts) throws IOException, JSONException {
        String sort = parts[parts.length - 2];
        int page;
        try {
            page = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            return error("Page " + parts[parts.length - 1] + " is not a number");
        }
        List<JSONObject> chosen = new ArrayList<>();
        String term = parts.length == 5 ? URLDecoder.decode(parts[2], "UTF-8").toLowerCase(Locale.ROOT) : "";
        for (JSONObject item : items)
            if (item.getString("item_title").toLowerCase(Locale.ROOT).contains(term))
                chosen.add(item);
        Comparator<JSONObject> newest = Comparator.comparingInt(item -> -item.optInt("item_id"));
        if (sort.equals("sort-0"))
            chosen.sort(newest);
        else if (sort.equals("sort-1"))
            chosen.sort(Comparator.<JSONObject>comparingInt(item -> -item.optInt("view_count")).thenComparing(newest));
        else
            return error("Unknown sort " + sort);
        int totalPages = (chosen.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1 || page > totalPages)
            return error(chosen.isEmpty() ? "No items found" : "Page " + page + " is out of range");
        JSONArray data = new JSONArray();
        for (JSONObject item : chosen.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, chosen.size())))
            data.put(new JSONObject()
                    .put("item_id", item.getInt("item_id"))
                    .put("view_count", item.optInt("view_count"))
                    .put("item_title", item.getString("item_title")));
        return new JSONObject().put("error", 0).put("total_pages", totalPages).put("data", data);
    }

    private static JSONObject details(List<JSONObject> items, String id) throws JSONException {
        for (JSONObject item : items) {
            if (String.valueOf(item.getInt("item_id")).equals(id)) {
                // The app drops the first two characters of each image path before it adds the base.
                JSONArray images = new JSONArray();
                JSONArray files = item.optJSONArray("images");
                for (int i = 0; files != null && i < files.length(); i++)
                    images.put("./" + files.getString(i));
                JSONObject details = new JSONObject()
                        .put("item_title", item.getString("item_title"))
                        .put("item_description", item.optString("item_description"))
                        .put("view_count", item.optInt("view_count"))
                        .put("images", images)
                        .put("item_video", item.optString("item_video"))
                        .put("buttons", item.has("buttons") ? item.getJSONArray("buttons") : new JSONArray());
                return new JSONObject().put("error", 0).put("data", new JSONArray().put(details));
            }
        }
        return error("No item with id " + id);
    }

    private static JSONObject error(String description) throws JSONException {
        return new JSONObject().put("error", 1).put("errorDesc", description);
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
