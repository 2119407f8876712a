// Stand-in for the seller server, which can't be had here. Run: java stubs/NotificationServer.java PORT
// POST /notifications stores a JSON object, stamping created_at with the current time;
// GET /notifications answers all stored objects as a JSON array.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class NotificationServer {
    // ISO-8601 with microseconds and a +00:00 offset
    static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx");

    public static void main(String[] args) throws Exception {
        List<String> stored = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/notifications", exchange -> {
            String reply = "";
            int status = 200;
            synchronized (stored) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                    // the object's fields, then created_at
                    String fields = body.substring(1, body.length() - 1).trim();
                    String createdAt = "\"created_at\":\"" + CREATED_AT.format(OffsetDateTime.now(ZoneOffset.UTC)) + "\"";
                    stored.add("{" + (fields.isEmpty() ? "" : fields + ",") + createdAt + "}");
                    status = 201;
                } else {
                    reply = "[" + String.join(",", stored) + "]";
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
