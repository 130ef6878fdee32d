// Stand-in for the game's web API (MapRaceAPI): a plain HTTP server on this machine that answers
// the feedback and game report posts with a short JSON string and logs what each request carried.
// Start it after a build with: java -cp target/classes mapraceapi.MapRaceApiServer 8089
package mapraceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MapRaceApiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out);
    }

    /** Serves on localhost at the given port; every request is written to log. */
    public static HttpServer start(int port, final PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/en/feedback/post.json", exchange -> answer(exchange, log, "feedback"));
        server.createContext("/en/games/report.json", exchange -> answer(exchange, log, "game report"));
        server.start();
        log.println("MapRaceApiServer listening on http://localhost:" + port + "/");
        return server;
    }

    private static void answer(HttpExchange exchange, PrintStream log, String what) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            body = URLDecoder.decode(body, StandardCharsets.UTF_8);
        }
        log.println(what + " query=" + exchange.getRequestURI().getQuery() + " body=" + body);
        byte[] answer = ("\"" + what + " received: " + body.length() + " characters\"").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
        log.flush();
    }
}
