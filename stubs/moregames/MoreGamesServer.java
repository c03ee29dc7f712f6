// Stand-in for the more-games server that MoreGamesPopup asks for its list (R.string.more_games_url).
// A small HTTP server on this machine (the JDK's com.sun.net.httpserver) that answers every
// /getMoreGames/... request with the JSON list in stubs/moregames/more-games.json, and each
// /icons/NAME.png that the list names with the file of that name in the icons folder beside it.
package moregames;

import com.sun.net.httpserver.HttpExchange;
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
        server.createContext("/getMoreGames/", exchange -> send(exchange, listFile, "application/json"));
        Path icons = listFile.resolveSibling("icons");
        server.createContext("/icons/", exchange -> send(exchange,
                icons.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString()), "image/png"));
        server.start();
    }

    private static void send(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MoreGamesServer(args.length > 0 ? Integer.parseInt(args[0]) : 3500,
                Path.of(args.length > 1 ? args[1] : "stubs/moregames/more-games.json"));
    }
}
