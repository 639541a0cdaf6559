/*
 * Drives the LoginFromEmail screen under Robolectric against a real HTTP server started on a free
 * local port per test, whose one handler records the last request and replies with the test's
 * chosen answer. The static helpers open the screen, submit the form and read what the next screen
 * shows. Tests cover the sent form, the screen and toast for each answer, field checks, the
 * offline path and the session-based request keys.
 */
package net.torbezo.pakestate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginFromEmailTest {
    private HttpServer site;
    /**
     * Reply body for every request; tests that reach the server set it first.
     */
    private String answer;
    /**
     * Path with query plus body of the last request; JUnit makes a new instance per test, so it is
     * null until a request arrives.
     */
    private String request;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the OS pick a free port, read back below to point baseClass.site here.
        site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        site.createContext("/", ex -> {
            request = ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes());
            // Length 0 selects chunked encoding, so the body is written without a known size.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(answer.getBytes());
            ex.close();
        });
        site.start();
        // A static field, so every request in this JVM goes here until the next test resets it.
        baseClass.site = "http://localhost:" + site.getAddress().getPort() + "/";
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    static LoginFromEmail open(Intent intent) {
        return Robolectric.buildActivity(LoginFromEmail.class, intent).setup().get();
    }

    static LoginFromEmail login(String email, String password) {
        // AsyncTask work then runs inline, not on an executor, so a request ends within
        // performClick; idling the main looper runs what was posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoginFromEmail a = open(null);
        ((EditText) a.findViewById(R.id.useremail)).setText(email);
        ((EditText) a.findViewById(R.id.userpass)).setText(password);
        a.findViewById(R.id.login_button).performClick();
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    static View shown(Class<? extends Activity> screen, Intent intent) {
        // The first child of android.R.id.content is the view given to setContentView: the
        // WebView, or NetworkError's layout root.
        return ((ViewGroup) Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    static String loadedUrl(Intent intent) {
        return shadowOf((WebView) shown(MainActivityAdvance.class, intent)).getLastLoadedUrl();
    }

    @Test
    public void opensWithAlertOnlyForMessage() {
        assertEquals(View.GONE, open(null).findViewById(R.id.alert).getVisibility());
        TextView alert = open(new Intent().putExtra("Message", "Please log in")).findViewById(R.id.alert);
        assertEquals("Please log in", alert.getText().toString());
    }

    @Test
    public void loginOpensMainScreenAndKeepsSession() {
        answer = "42-1-Anna-gold";
        LoginFromEmail a = login("anna@example.com", "secret");
        // Empty regId, id and tkey: no session existed before this login; passing request as the
        // message prints it on failure.
        assertTrue(request, request.matches("/index\\.php\\?display=m_loginactivity "
                + "email=anna%40example\\.com&password=secret&regId=&token=[\\w-]+&key=[\\w-]+&id=&tkey="));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Together the flags start the main screen in a fresh task with login cleared from the
        // back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(baseClass.site, loadedUrl(next));
        assertEquals("Anna", new SessionManager(a).getUserDetails().get("name"));
        assertEquals("42", Encryption.user_id(a));
    }

    @Test
    public void loginOfTypeZeroClosesScreen() {
        // Type 0 closes login without opening another screen, yet the session is still saved.
        answer = "7-0-Olaf-none";
        LoginFromEmail a = login("olaf@example.com", "secret");
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(new SessionManager(a).isLoggedIn());
    }

    @Test
    public void otherAnswersShowToasts() {
        String[][] cases = {{"nul", "Login Failed.Invalid"}, {"inactive", "Login Failed. Your account"},
                {"Expired on 2026-01-31", "Expired on 2026-01-31"}, {"<html>", "Problem with request"}};
        for (String[] c : cases) {
            answer = c[0];
            LoginFromEmail a = login("anna@example.com", "secret");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c[1]));
            assertFalse(a.isFinishing() || new SessionManager(a).isLoggedIn());
        }
        // With the server gone postText returns "", which must give the same toast as an
        // unexpected reply.
        site.stop(0);
        login("anna@example.com", "secret");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem with request"));
    }

    @Test
    public void emptyFieldsAreRequired() {
        for (String[] c : new String[][] {{"", ""}, {"", "secret"}, {"anna@example.com", ""}}) {
            LoginFromEmail a = login(c[0], c[1]);
            assertEquals(c[0].isEmpty(), ((EditText) a.findViewById(R.id.useremail)).getError() != null);
            assertEquals(c[1].isEmpty(), ((EditText) a.findViewById(R.id.userpass)).getError() != null);
            assertNull(request);
        }
    }

    @Test
    public void offlineOpensNetworkError() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent next = shadowOf(login("anna@example.com", "secret")).getNextStartedActivity();
        assertNull(request);
        assertTrue(((TextView) shown(NetworkError.class, next)).getText().toString().startsWith("No network"));
    }

    @Test
    public void signUpOpensMainScreenOnSignupPage() {
        LoginFromEmail a = open(null);
        a.findViewById(R.id.signup).performClick();
        assertEquals(baseClass.site + "index.php?display=signup", loadedUrl(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void upArrowClosesLogin() {
        LoginFromEmail a = open(null);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void requestKeysFollowSession() {
        Encryption en = new Encryption();
        assertEquals("a+/?", en.decode(en.encode("a+/?")));
        Application context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        session.createLoginSession("42", "anna@example.com", "1", "gold");
        session.setUserName("Anna");
        String in = Encryption.keys_arrays(context).toString();
        // Requires id 42 first, then tkey, and skey plus the user name right before key.
        assertTrue(in, in.startsWith("[id=42, tkey=") && in.contains(en.skey + "Anna, key="));
    }
}
