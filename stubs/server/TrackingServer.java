// Stand-in for the tracking server (its real one can't be had here): a small working replacement
// that answers the app's four calls and the logos, on this machine, from its own data file. The
// file is read again on each request, so an edited fix is served on the next poll.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The data file holds "users" (each with its password, managerId and the imeis of the "devices"
 * it sees) and "devices" (each vehicle's device object with its latest fix); the logos are
 * logos/&lt;user id&gt;.png beside the file.
 */
public class TrackingServer {

    /** Starts the server on 127.0.0.1 at the port (0: any free one). */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tracking/api/mobile/v1/", exchange -> answer(exchange, call(exchange, dataFile)));
        server.createContext("/tracking/storage/logos/", exchange -> logo(exchange, dataFile));
        server.start();
        return server;
    }

    /** Arguments: the port (8080) and the data file (stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        HttpServer server = start(port, dataFile);
        System.out.println("Tracking server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + " with " + dataFile + "; start the app with -Dspeqta.server=http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static JsonObject call(HttpExchange exchange, File dataFile) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A"));
        JsonObject data;
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        switch (name) {
            case "login": {
                JsonObject user = find(data.getAsJsonArray("users"), "mobile", form.get("mobile"));
                if (user == null)
                    return error("Mobile number is not registered");
                if (!user.get("password").getAsString().equals(form.get("password")))
                    return error("Invalid Password");
                return success("Login successful", "user", publicUser(user));
            }
            case "user": {
                JsonObject user = find(data.getAsJsonArray("users"), "id", form.get("id"));
                return user == null ? error("Unknown user") : success("User profile", "user", publicUser(user));
            }
            case "devices": {
                JsonObject user = find(data.getAsJsonArray("users"), "id", form.get("id"));
                if (user == null)
                    return error("Unknown user");
                JsonArray devices = new JsonArray();
                for (JsonElement imei : user.getAsJsonArray("devices"))
                    devices.add(find(data.getAsJsonArray("devices"), "imei", imei.getAsString()));
                return success("Devices", "devices", devices);
            }
            case "live": {
                JsonObject device = find(data.getAsJsonArray("devices"), "imei", form.get("imei"));
                return device == null ? error("Unknown vehicle") : success("Live location", "device", device);
            }
            default:
                return error("Unknown call " + name);
        }
    }

    private static Map<String, String> form(Scanner body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body.hasNext()) {
            for (String pair : body.next().split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value))
                return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("devices");
        return copy;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject success(String message, String payloadName, JsonElement payload) {
        JsonObject answer = error(message);
        answer.addProperty("error", false);
        answer.add(payloadName, payload);
        return answer;
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void logo(HttpExchange exchange, File dataFile) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File logo = new File(dataFile.getAbsoluteFile().getParentFile(), "logos/" + new File(path).getName());
        if (!logo.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(logo.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
