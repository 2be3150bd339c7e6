package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the report server: a local HTTP collector on the loopback address that keeps and
 * prints each report POSTed to it and answers 204.
 */
public final class ReportCollector {

    public final HttpServer server;
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public ReportCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                String report = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                reports.add(report);
                System.out.println("Collector received " + exchange.getRequestMethod() + " " + report);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    public void stop() {
        server.stop(0);
    }
}
