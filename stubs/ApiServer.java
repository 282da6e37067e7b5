/*
 * Stand-in for the app's API server, on the JDK's own HTTP server and bound to 127.0.0.1.
 * It serves the one action the app calls, /other/get_menu_list, with the menu_list read from
 * MENU_FILE (a JSON array of {"name", "url"}) at each request, so editing the file changes the
 * tabs. Any other action answers rs_code 1001 (invalid action).
 *
 * Run: java stubs/ApiServer.java PORT MENU_FILE
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path menuFile = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, menuFile));
        server.start();
        System.out.println("ApiServer: http://127.0.0.1:" + port + " serving " + menuFile);
    }

    private static void answer(HttpExchange exchange, Path menuFile) throws IOException {
        String action = exchange.getRequestURI().getPath();
        String body;
        if (action.equals("/other/get_menu_list")) {
            String menuList = Files.readString(menuFile, StandardCharsets.UTF_8).trim();
            body = "{\"rs_code\":1000,\"rs_msg\":\"\",\"data\":{\"menu_list\":" + menuList + "}}";
        } else {
            body = "{\"rs_code\":1001,\"rs_msg\":\"invalid action: " + action + "\"}";
        }
        System.out.println("ApiServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
