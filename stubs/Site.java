// Stand-in for the app's web site (a PHP site, not in this repository), on port 8080 of this machine.
// POST index.php?display=m_loginactivity answers from stubs/users.txt as the site does; other pages get a plain page.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;

public class Site {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
        server.createContext("/", ex -> {
            String answer = "Page " + ex.getRequestURI();
            if ("display=m_loginactivity".equals(ex.getRequestURI().getQuery())) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(ex.getRequestBody().readAllBytes()).split("&")) {
                    form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                }
                answer = login(form.get("email"), form.get("password"));
                System.out.println(form + " -> " + answer);
            }
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(answer.getBytes("UTF-8"));
            ex.close();
        });
        server.start();
    }

    // a line of users.txt: email,password,id,type,profile name,extra,state (active, inactive or an expiry date)
    static String login(String email, String password) throws java.io.IOException {
        for (String line : Files.readAllLines(Path.of("stubs/users.txt"))) {
            String[] u = line.split(",");
            if (!u[0].equals(email)) continue;
            if (!u[1].equals(password)) return "nul";
            if (u[6].equals("inactive")) return "inactive";
            if (!u[6].equals("active") && LocalDate.parse(u[6]).isBefore(LocalDate.now())) return "Expired on " + u[6];
            return String.join("-", u[2], u[3], u[4], u[5]);
        }
        return "nul";
    }
}
