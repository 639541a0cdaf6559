/*
 * Only displays layout_networkerror; it holds no logic, so whatever it says comes from that
 * layout.
 */
package net.torbezo.pakestate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NetworkError extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_networkerror);
    }
}
