/*
 * Stand-in for the app's servers (the form server and the shop server), which can't be had here.
 * A small working replacement on this machine: the form routes live in FormServer, the shop routes
 * in ShopServer, each with its own store. The app reaches it through its "base_url" preference.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=localserver.LocalServer [-Dexec.args=PORT]
 */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LocalServer {

    public final HttpServer http;
    public final FormServer forms;
    public final ShopServer shop;

    /** Serves both route sets on 127.0.0.1:port (0 = a free port); data files are read from dataDir. */
    public LocalServer(int port, String dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        forms = new FormServer(dataDir);
        shop = new ShopServer(dataDir);
        http.createContext("/TokenAuth/", forms);
        http.createContext("/services/", forms);
        http.createContext("/wc-api/", shop);
        http.createContext("/wp-json/", shop);
        http.createContext("/api/", shop);
        http.start();
    }

    /** The base URL the app's "base_url" preference takes, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/localserver");
        System.out.println("Local server at " + server.baseUrl());
    }
}
