// Stand-in for the app's backend (the hosts in Urls), which can't be had here. The app reaches it
// through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort), so its URLs stay as they
// are. Run: java stubs/backend/stub/BackendStub.java <port> <data folder>
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each endpoint "name.php" from "name.xml" in the data folder, read on every request, and
 * any other path (icons, ad images) from the file named by its last segment; 404 when the file is
 * absent. The click report (sfmm_log.php) is printed and answered empty.
 */
public class BackendStub {
    private final HttpServer server;
    private final Path data;
    /** Every request URI received, in order. */
    public final List<URI> requests = new CopyOnWriteArrayList<>();

    public BackendStub(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        String name = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        if (name.equals("sfmm_log.php")) {
            System.out.println("click report: " + uri.getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        Path file = data.resolve(name.endsWith(".php") ? name.replace(".php", ".xml") : name);
        if (name.isEmpty() || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("backend stand-in on 127.0.0.1:" + stub.port() + ", data " + args[1]);
    }
}
