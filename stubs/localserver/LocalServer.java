/*
 * Stand-in for the app's servers (the form server and the shop server), which can't be had here.
 * A small working replacement on this machine: the form routes live in FormServer, the shop routes
 * in ShopServer, each with its own store; /img/ serves the catalogue's images from dataDir/img.
 * The app reaches it through its "base_url" preference.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=localserver.LocalServer [-Dexec.args=PORT]
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class LocalServer {

    public final HttpServer http;
    public final FormServer forms;
    public final ShopServer shop;
    private final String dataDir;

    /** Serves both route sets on 127.0.0.1:port (0 = a free port); data files are read from dataDir. */
    public LocalServer(int port, String dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        forms = new FormServer(dataDir);
        shop = new ShopServer(dataDir);
        this.dataDir = dataDir;
        http.createContext("/TokenAuth/", forms);
        http.createContext("/services/", forms);
        http.createContext("/wc-api/", shop);
        http.createContext("/wp-json/", shop);
        http.createContext("/api/", shop);
        http.createContext("/img/", this::image);
        http.start();
    }

    /** The base URL the app's "base_url" preference takes, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** GET /img/NAME: the PNG dataDir/img/NAME, or 404. */
    private void image(HttpExchange ex) throws IOException {
        Path file = Path.of(dataDir, "img").resolve(Path.of(ex.getRequestURI().getPath()).getFileName().toString());
        byte[] png = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
        if (png != null) ex.getResponseBody().write(png);
        ex.close();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/localserver");
        System.out.println("Local server at " + server.baseUrl());
    }
}
