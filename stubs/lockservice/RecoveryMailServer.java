// Stand-in for the app-lock password-recovery server (util/PasswordRecoveryEmail posts to it): listens on
// 127.0.0.1 only, checks the signature over the "data" it received, requires action "retrive_password" and an
// e-mail, decrypts the password with android.support.util.c's key and IV, and records the recovery mail it would
// send (to, secret, type) in its outbox instead of mailing it. Answers {"status":{"code":0}} or a non-zero code.
// Run alone: java -cp <classes and android-all> lockservice.RecoveryMailServer [port]
package lockservice;

import android.support.util.c;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RecoveryMailServer {
    /** The signing secret util/net/SignedPostClient puts before the data. */
    public static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final String EMAIL = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";

    /** A recovery mail the server would send. */
    public static class Mail {
        public final String to;
        public final String secret;
        public final int type;

        Mail(String to, String secret, int type) {
            this.to = to;
            this.secret = secret;
            this.type = type;
        }
    }

    public final List<Mail> outbox = new ArrayList<>();
    private final HttpServer server;
    private final String signSecret;

    /** Port 0 takes a free one. */
    public RecoveryMailServer(int port) throws IOException {
        this(port, SIGN_SECRET);
    }

    /** A server that checks signatures made with signSecret. */
    public RecoveryMailServer(int port, String signSecret) throws IOException {
        this.signSecret = signSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api.php", this::handle);
        server.start();
    }

    /** The address the app's "lock_recovery_url" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        try {
            code = answer(readForm(exchange.getRequestBody()));
        } catch (Exception e) {
            code = 9;
        }
        byte[] reply = ("{\"status\":{\"code\":" + code + ",\"msg\":\"" + (code == 0 ? "ok" : "refused") + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** 0 when the mail went to the outbox; 1 bad signature, 2 wrong action, 3 no valid e-mail. */
    private int answer(Map<String, String> form) throws Exception {
        String data = form.get("data");
        if (data == null || !hex(MessageDigest.getInstance("MD5").digest((signSecret + data).getBytes()))
                .equals(form.get("sig"))) {
            return 1;
        }
        JSONObject json = new JSONObject(data);
        if (!"retrive_password".equals(json.optString("action"))) {
            return 2;
        }
        String email = json.optString("email");
        if (!email.matches(EMAIL)) {
            return 3;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(c.a.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(c.b.getBytes(StandardCharsets.UTF_8)));
        String secret = new String(cipher.doFinal(Base64.getDecoder().decode(json.getString("password"))));
        Mail mail = new Mail(email, secret, json.optInt("password_type"));
        synchronized (outbox) {
            outbox.add(mail);
        }
        System.out.println("recovery mail to " + mail.to + ": " + mail.secret + " (type " + mail.type + ")");
        return 0;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        RecoveryMailServer server = new RecoveryMailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("recovery mail server at " + server.url());
    }
}
