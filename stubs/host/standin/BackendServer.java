// Stand-in for the app's backend http://backend.example/admin/db_fun.php (a server that can't be
// had): an HTTP server on loopback that the app reaches through the JVM's http.proxyHost and
// http.proxyPort. It answers task=get_interad_apps from the apps data file (a JSON array of
// {"img_url","title","package"}) and records task=update_install per package.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    private final HttpServer server;
    private final File appsJson;
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();

    private BackendServer(File appsJson) throws IOException {
        this.appsJson = appsJson;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(File appsJson) {
        try {
            return new BackendServer(appsJson);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int installCount(String pkg) {
        return installs.getOrDefault(pkg, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(body);
        String task = params.get("task");
        String pkg = params.get("package");
        String answer;
        if ("get_interad_apps".equals(task)) {
            String apps = new String(Files.readAllBytes(appsJson.toPath()), StandardCharsets.UTF_8);
            answer = "{\"success\":1,\"response\":" + apps.trim() + "}";
        } else if ("update_install".equals(task) && pkg != null) {
            installs.merge(pkg, 1, Integer::sum);
            answer = "{\"success\":1}";
        } else {
            answer = "{\"success\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
