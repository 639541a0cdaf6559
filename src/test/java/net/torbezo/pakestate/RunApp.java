/*
 * Performs one user action chosen by system properties against baseClass.site as it stands, no
 * test server being started here: tap=signup presses sign-up, otherwise the email and password
 * properties are submitted.
 */
package net.torbezo.pakestate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The app's start in Robolectric (see README): it prints what the screen shows and asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        LoginFromEmail a;
        if ("signup".equals(System.getProperty("tap"))) {
            a = LoginFromEmailTest.open(null);
            a.findViewById(R.id.signup).performClick();
        } else {
            // An unset property gives null, which setText shows as an empty field.
            a = LoginFromEmailTest.login(System.getProperty("email"), System.getProperty("password"));
        }
        System.out.println("email error: " + ((EditText) a.findViewById(R.id.useremail)).getError()
                + ", password error: " + ((EditText) a.findViewById(R.id.userpass)).getError()
                + "; toast: " + ShadowToast.getTextOfLatestToast() + "; login screen closed: " + a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            // Only MainActivityAdvance ends in "Advance", so only the web screen also prints its
            // loaded URL.
            String screen = next.getComponent().getShortClassName();
            System.out.println("opened " + screen + (screen.endsWith("Advance") ? " on " + LoginFromEmailTest.loadedUrl(next) : ""));
        }
    }
}
