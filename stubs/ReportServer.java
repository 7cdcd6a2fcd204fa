/*
 * Stand-in for the DH report server, which can't be had here. Run: java stubs/ReportServer.java PORT
 * It listens on this machine (127.0.0.1), answers every request with 200 and prints the event and
 * package that the request carries.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ReportServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String event = null;
            String packageName = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("event")) {
                    event = value;
                } else if (kv[0].equals("package")) {
                    packageName = value;
                }
            }
            System.out.println("report: event=" + event + " package=" + packageName);
            byte[] body = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ReportServer listening on 127.0.0.1:" + port);
    }
}
