// Stand-in for the panel server on 127.0.0.1:8765: API address, control config (stubs/control.json), login check.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.Base64;

public class Panel {
    public static void main(String[] args) throws IOException {
        start();
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", Panel::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String auth = headers.getFirst("authorization");
        String body = switch (exchange.getRequestURI().getPath()) {
            case "/api" -> Base64.getEncoder().encodeToString(("http://" + headers.getFirst("Host")).getBytes());
            case "/api/v1/client/control" -> Files.readString(Path.of("stubs/control.json"));
            case "/api/v1/user/checkLogin" -> "{\"data\":{\"is_login\":" + (auth != null && !auth.isEmpty()) + "}}";
            default -> null;
        };
        byte[] bytes = (body == null ? "{\"message\":\"Not Found\"}" : body).getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
