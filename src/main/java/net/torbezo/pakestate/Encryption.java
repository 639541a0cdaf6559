/*
 * Builds the time-stamped keys and user identifiers that go with server requests. encode puts skey
 * on both sides of a string, turns it into UTF-8 bytes, base64-encodes them and rewrites the
 * result into the URL-safe alphabet without padding. decode reverses the alphabet change and
 * strips skey. key and tKey stamp the current Unix time in seconds. keys_arrays reads
 * SessionManager's stored details on each call and collects id, tkey and key into request pairs.
 */
package net.torbezo.pakestate;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Encryption {
	SessionManager session;

	public String skey = "YOUR_ENCODING_KEY";

	/** Wraps the string in the key and encodes it into a URL-safe base64 string without padding
	 *
	 * @param s plain string
	 * @return base64 encoded string
	 */

	public String encode(String s) {
		// The key is placed on both sides so that one replace call in decode can remove both
		// copies.
		String msg = skey+s+skey;
		byte[] data = null;
		try {
			data = msg.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
		// Example: "ab" encodes to "YWI=", and with the padding dropped it is sent as "YWI".
		encoded = encoded.replace("+", "-");
		encoded = encoded.replace("/", "_");
		encoded = encoded.replace("=", "");
		return encoded;
	}

	/** Decodes the URL-safe base64 string and strips the key from the result
	 *
	 * @param s base64 encoded string
	 * @return decoded string
	 */

	public String decode(String s) {
		// Only the alphabet is mapped back here, and the padding dropped by encode is not added
		// again.
		s = s.replace("-","+");
		s = s.replace("_","/");
		byte[] data = Base64.decode(s, Base64.DEFAULT);
		String text = null;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Every occurrence of skey is removed, not only the two outer copies.
		text = text.replace(skey,"");
		return text;
	}
	public static String key(){
		// current time in seconds
		String time = String.valueOf(System.currentTimeMillis() / 1000);

		Encryption en = new Encryption();
		return en.encode(time);
	}
	public static String tKey(Context context){
		SessionManager session = new SessionManager(context);
		HashMap<String, String> user = session.getUserDetails();

		Encryption en = new Encryption();

		String name = user.get("name");
		if(name==null){
			name="";
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// Only the time is encoded, and the raw skey and the stored name are appended after it. A
		// missing name leaves that tail empty.
		return en.encode(time)+en.skey+name;
	}
	public static String user_id(Context context){
		SessionManager session = new SessionManager(context);
		HashMap<String, String> user = session.getUserDetails();
		return user.get("0");
	}
	public static List keys_arrays(Context context) {
		SessionManager session = new SessionManager(context);
		String key = key();
		String tkey = Encryption.tKey(context);
		HashMap<String, String> user = session.getUserDetails();
		String id = user.get("0");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		if(session.isLoggedIn()) {
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("tkey", tkey));
			// The key is always sent, but id and tkey carry values only for a logged-in session.
			// The order of the pairs differs between the two branches.
			nameValuePairs.add(new BasicNameValuePair("key", key));
		}
		else{
			nameValuePairs.add(new BasicNameValuePair("key", key));
			nameValuePairs.add(new BasicNameValuePair("id", ""));
			nameValuePairs.add(new BasicNameValuePair("tkey", ""));
		}
		return nameValuePairs;
	}
}
