package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in push service that EduLoginActivity talks to on
 * lookup.company.example:9501 (127.0.0.1 through stubs/hosts). It is a sign-in service, so this is
 * a plain stand-in: a TV connects and sends its login code ({"type":"L","body":"code"}, one JSON a
 * line) and heartbeats ({"type":"H"}); when a test or the start command marks that code as scanned
 * with {@link #scan}, the user (the flat JSON of model/LoginResponModel) is pushed on that
 * connection. The user is not a member: its deadline is "0".
 */
public class SignInPush {

    public static final int PORT = 9501;
    public static final String USER_ID = "10001";
    public static final String NICKNAME = "stand-in user";
    /** A picture that the API stand-in serves. */
    public static final String AVATAR_URL = "http://content.learning.example/files/poster.png";

    static ServerSocket server;
    /** Login code to the connection that sent it, until the user is pushed. */
    static final Map<String, Socket> waiting = new ConcurrentHashMap<>();
    public static volatile int heartbeats;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", PORT));
        final ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread reader = new Thread(() -> serve(socket), "sign-in push connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "sign-in push");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        waiting.clear();
        server = null;
    }

    static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                String type = message.get("type").getAsString();
                if (type.equals("L")) {
                    waiting.put(message.get("body").getAsString(), socket);
                } else if (type.equals("H")) {
                    heartbeats++;
                }
            }
        } catch (Exception ignored) {
        }
        waiting.values().remove(socket);
    }

    /** The login codes of the TVs that wait for a scan. */
    public static List<String> waitingCodes() {
        return new ArrayList<>(waiting.keySet());
    }

    /** Marks the code as scanned: pushes the user to the TV that sent it; false if none waits. */
    public static boolean scan(String code) throws IOException {
        Socket socket = waiting.remove(code);
        if (socket == null) {
            return false;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", USER_ID);
        user.addProperty("nickname", NICKNAME);
        user.addProperty("avatarurl", AVATAR_URL);
        user.addProperty("token", UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString());
        user.addProperty("deadline", "0");
        OutputStream out = socket.getOutputStream();
        out.write(user.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
        return true;
    }
}
