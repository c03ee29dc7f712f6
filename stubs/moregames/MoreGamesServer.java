// Stand-in for the more-games server that MoreGamesPopup asks for its list (R.string.more_games_url).
// A small HTTP server on this machine (the JDK's com.sun.net.httpserver) that answers every
// /getMoreGames/... request with the JSON list in stubs/moregames/more-games.json.
package moregames;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class MoreGamesServer {
    private final HttpServer server;

    public MoreGamesServer(int port, Path listFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getMoreGames/", exchange -> {
            byte[] body = Files.readAllBytes(listFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MoreGamesServer(args.length > 0 ? Integer.parseInt(args[0]) : 3500,
                Path.of(args.length > 1 ? args[1] : "stubs/moregames/more-games.json"));
    }
}
