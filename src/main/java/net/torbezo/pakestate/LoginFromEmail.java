/*
 * Shows an email and password form, sends the credentials and a Firebase messaging token to the
 * server, and saves the reply in SessionManager. A button click runs make_login, which checks the
 * fields and connectivity and then starts PostDataAsyncTask with a relative server path. The task
 * shows a progress dialog, posts the pairs through baseClass.postText in the background, and reads
 * the plain-text reply in onPostExecute. The username and password fields are set on the UI thread
 * before execute and are read later by the background thread. An optional "Message" intent extra
 * is shown in the alert view, which is hidden when there is none.
 */
package net.torbezo.pakestate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginFromEmail extends AppCompatActivity {
    private EditText useremail;
    private EditText userpassword;
    Button loginbtn;
    private String username;
    private String password;
    private String profilename;
    private TextView alert;
    private AlphaAnimation btnclick;
    private String token;
    /**
     * When true, a successful login with a nonzero type only closes this screen instead of opening
     * MainActivityAdvance. It starts out false.
     */
    Boolean otheractivity_request=false;
    SessionManager session;
    /**
     * Always an empty string, sent as the regId value.
     */
    private static final String regid="";
    private String output;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loginfrompinup);
        useremail = findViewById(R.id.useremail);
        userpassword = findViewById(R.id.userpass);
        loginbtn = findViewById(R.id.login_button);
        alert = findViewById(R.id.alert);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade plays only as visual feedback and does not delay make_login.
                btnclick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(btnclick);
                make_login();
            }
        });

        String message = getIntent().getStringExtra("Message");
        if (message != null) {
            alert.setText(message);
        } else {
            alert.setVisibility(View.GONE);
        }
    }

    public void click_to_signup(View view) {
        btnclick = new AlphaAnimation(1F, 0F);
        view.startAnimation(btnclick);
        Intent intent = new Intent(this,MainActivityAdvance.class);
        // The signup page is loaded by MainActivityAdvance from this relative URL.
        intent.putExtra("url","index.php?display=signup");
        startActivity(intent);
    }

    private void make_login() {
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only if
        // something is focused.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // When both fields are empty, both get an error. The password field requests focus last,
        // so it ends up focused.
        if (TextUtils.isEmpty(useremail.getText()) && TextUtils.isEmpty(userpassword.getText())) {
            useremail.setError("Required");
            useremail.requestFocus();
            useremail.animate();

            userpassword.setError("Required");
            userpassword.requestFocus();
            userpassword.animate();
        } else if (TextUtils.isEmpty(useremail.getText())) {
            useremail.setError("Required");
            useremail.requestFocus();
            useremail.animate();
        } else if (TextUtils.isEmpty(userpassword.getText())) {
            userpassword.setError("Required");
            userpassword.requestFocus();
            userpassword.animate();
        } else {
            // Kept in fields because doInBackground reads them on the worker thread.
            username = useremail.getText().toString();
            password = userpassword.getText().toString();
            if (baseClass.isConnected(this)) {
                PostDataAsyncTask task = new PostDataAsyncTask();
                task.execute("index.php?display=m_loginactivity");
            }else {
                Intent intent = new Intent(this, NetworkError.class);
                startActivity(intent);
            }
        }
    }

    public class PostDataAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Starts empty so that when a NullPointerException is caught, the empty string is what
         * reaches onPostExecute.
         */
        String output = "";
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginFromEmail.this);
            progressDialog.setMessage("Logging in...");
            progressDialog.setIndeterminate(false);
            // Dismissing the dialog does not cancel the task, and its reply is still handled.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                FirebaseMessaging.getInstance().subscribeToTopic("test");
                // FirebaseInstanceId.getToken returns null until a token has been generated, in
                // which case a null token value is sent.
                token = FirebaseInstanceId.getInstance().getToken();
                Log.d("TOKEN:", "InstanceID token: " + token);

                namevaluepair.add(new BasicNameValuePair("email", username));
                namevaluepair.add(new BasicNameValuePair("password", password));
                namevaluepair.add(new BasicNameValuePair("regId", regid));
                namevaluepair.add(new BasicNameValuePair("token", token));
                // params[0] is the relative path given to execute in make_login.
                output = baseClass.postText(namevaluepair, params[0], LoginFromEmail.this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.e("Response:", response);
            progressDialog.dismiss();

            // The reply "nul" means bad credentials and "inactive" means a disabled account. A
            // reply starting with "Expired" is shown as it is, and any other reply is parsed as a
            // login record.
            if (response.equals("nul")) {
                Toast.makeText(getApplicationContext(), "Login Failed.Invalid Username or Password", Toast.LENGTH_LONG).show();
            } else if (response.equals("inactive")) {
                Toast.makeText(getApplicationContext(), "Login Failed. Your account is inactive. Please contact us.", Toast.LENGTH_LONG).show();
            } else if (response.startsWith("Expired")) {
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // response format: id-type-profilename-extra
                    String[] parts = response.split("-");
                    // For type "0" the session is stored and the screen closes, but setUserName is
                    // never called.
                    if (parts[1].equals("0")) {
                        profilename = parts[2];
                        session = new SessionManager(getApplicationContext());
                        session.createLoginSession(parts[0], username,parts[1],parts[3]);
                        finish();
                    } else {
                        session = new SessionManager(getApplicationContext());
                        session.createLoginSession(parts[0], username, parts[1], parts[3]);
                        if (otheractivity_request) {
                            finish();
                        } else {
                            profilename = parts[2];
                            session.setUserName(profilename);
                            Intent intent = new Intent(LoginFromEmail.this, MainActivityAdvance.class);
                            // Clearing the task means Back from the main screen cannot return to
                            // this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    // The exception text is added to the message, so a parse failure shows the
                    // actual error.
                    Toast.makeText(getApplicationContext(), "Problem with request.Please contact us." + ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes the activity, and returning false leaves the default handling
        // unused.
        finish();
        return false;
    }
}
