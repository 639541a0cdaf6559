/*
 * Holds the site's base address, which tests repoint at their own server, and two helpers: a
 * connectivity check and a form POST returning the reply body trimmed.
 */
package net.torbezo.pakestate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class baseClass {
    // the site: the stand-in server on this machine (stubs/Site.java) unless changed
    public static String site = "http://localhost:8080/";

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // POSTs the pairs and the request keys as a form to the site + url; a failed request gives ""
    public static String postText(List<NameValuePair> pairs, String url, Context context) {
        // Appends to the caller's list, after its own pairs, so that list must be modifiable and
        // is changed afterwards.
        pairs.addAll(Encryption.keys_arrays(context));
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair p : pairs) {
                // Only values are URL-encoded, as the test's %40 for "@" shows; names are written
                // unencoded.
                form.append(form.length() > 0 ? "&" : "").append(p.getName()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(site + url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // \A matches only at input start, so next() yields the whole body; an empty body gives
            // "".
            Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next().trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
