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
    Boolean otheractivity_request=false;
    SessionManager session;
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
                btnclick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(btnclick);
                make_login();
            }
        });

        String m = getIntent().getStringExtra("Message");
        if (m != null) {
            alert.setText(m);
        } else {
            alert.setVisibility(View.GONE);
        }
    }

    public void click_to_signup(View view) {
        btnclick = new AlphaAnimation(1F, 0F);
        view.startAnimation(btnclick);
        Intent ik = new Intent(this,MainActivityAdvance.class);
        ik.putExtra("url","index.php?display=signup");
        startActivity(ik);
    }

    private void make_login() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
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
            username = useremail.getText().toString();
            password = userpassword.getText().toString();
            if (baseClass.isConnected(this)) {
                PostDataAsyncTask gettask = new PostDataAsyncTask();
                gettask.execute("index.php?display=m_loginactivity");
            }else {
                Intent g = new Intent(this, NetworkError.class);
                startActivity(g);
            }
        }
    }

    public class PostDataAsyncTask extends AsyncTask<String, String, String> {

        String output = "";
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginFromEmail.this);
            progressDialog.setMessage("Logging in...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);
                FirebaseMessaging.getInstance().subscribeToTopic("test");
                token = FirebaseInstanceId.getInstance().getToken();
                Log.d("TOKEN:", "InstanceID token: " + token);

                namevaluepair.add(new BasicNameValuePair("email", username));
                namevaluepair.add(new BasicNameValuePair("password", password));
                namevaluepair.add(new BasicNameValuePair("regId", regid));
                namevaluepair.add(new BasicNameValuePair("token", token));
                output = baseClass.postText(namevaluepair, params[0], LoginFromEmail.this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String as) {
            Log.e("Response:", as);
            progressDialog.dismiss();

            if (as.equals("nul")) {
                Toast.makeText(getApplicationContext(), "Login Failed.Invalid Username or Password", Toast.LENGTH_LONG).show();
            } else if (as.equals("inactive")) {
                Toast.makeText(getApplicationContext(), "Login Failed. Your account is inactive. Please contact us.", Toast.LENGTH_LONG).show();
            } else if (as.startsWith("Expired")) {
                Toast.makeText(getApplicationContext(), as, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // response format: id-type-profilename-extra
                    String[] s1 = as.split("-");
                    if (s1[1].equals("0")) {
                        profilename = s1[2];
                        session = new SessionManager(getApplicationContext());
                        session.createLoginSession(s1[0], username,s1[1],s1[3]);
                        finish();
                    } else {
                        session = new SessionManager(getApplicationContext());
                        session.createLoginSession(s1[0], username, s1[1], s1[3]);
                        if (otheractivity_request) {
                            finish();
                        } else {
                            profilename = s1[2];
                            session.setUserName(profilename);
                            Intent k = new Intent(LoginFromEmail.this, MainActivityAdvance.class);
                            k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(k);
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Problem with request.Please contact us." + ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
}
