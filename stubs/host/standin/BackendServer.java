// Stand-in for the app's backend https://backend.example/admin/db_fun.php (a server that can't be
// had): an HTTPS server on loopback behind a small CONNECT proxy, which the app reaches through the
// JVM's https.proxyHost and https.proxyPort. Its certificate for backend.example is made at the
// first start with the JDK's keytool, and this JVM's HTTPS connections trust it, as a device trusts
// the real server's. It answers task=get_interad_apps from the apps data file (a JSON array of
// {"img_url","title","package"}) and records task=update_install per package.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {

    private static final char[] PASSWORD = "standin".toCharArray();
    private static SSLContext serverTls;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File appsJson;
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();

    private BackendServer(File appsJson, HttpHandler handler) throws Exception {
        this.appsJson = appsJson;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", handler != null ? handler : this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** The backend answering from the apps data file. */
    public static BackendServer start(File appsJson) {
        return start(appsJson, null);
    }

    /** The backend with other answers, for a run that needs them. */
    public static BackendServer start(HttpHandler handler) {
        return start(null, handler);
    }

    private static BackendServer start(File appsJson, HttpHandler handler) {
        try {
            return new BackendServer(appsJson, handler);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The proxy's port, for https.proxyPort. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    public int installCount(String pkg) {
        return installs.getOrDefault(pkg, 0);
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** Answers one request as the backend does: apps from the data file, installs counted. */
    public void handle(HttpExchange exchange) throws IOException {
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

    /**
     * The server's TLS context, made once: a key pair and certificate for backend.example from
     * keytool, which HTTPS connections in this JVM are then set to trust.
     */
    private static synchronized SSLContext tls() throws Exception {
        if (serverTls == null) {
            File store = File.createTempFile("backend", ".p12");
            store.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "backend", "-keyalg", "EC", "-dname", "CN=backend.example",
                    "-ext", "SAN=dns:backend.example", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            store.delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, PASSWORD);
            serverTls = SSLContext.getInstance("TLS", "SunJSSE");
            serverTls.init(keyManagers.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(trusted);
            SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
            clientTls.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        }
        return serverTls;
    }

    /** Takes each CONNECT, answers it, and then carries the bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream request = in.getInputStream();
            // The CONNECT line and its headers end with an empty line; TLS follows only after the answer.
            for (int matched = 0; matched < 4; ) {
                int b = request.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    request.transferTo(out.getOutputStream());
                    out.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            out.getInputStream().transferTo(in.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }
}
