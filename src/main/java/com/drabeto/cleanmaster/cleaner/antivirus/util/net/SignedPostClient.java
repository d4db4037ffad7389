/*
 * Sends a POST whose body carries a JSON object and a signature, then parses the reply as JSON.
 * changeToJsonString flattens the parameter map into a JSON string. doRetrivePasswordPost builds
 * the signature by putting that string into a template and passing the result to
 * MiscUtils.MD5Encode. It then writes the data and sig fields, reads the whole response and
 * returns it as a JSONObject. All network work blocks the calling thread.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.net;

import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignedPostClient {
    private static String boundaryPrefix = "--";
    private static String lineEnd = "\r\n";
    private static String appSecret = "FreePhotoPowerlocker";
    private static String contentType ="multipart/form-data";
    private static String charset = "UTF-8";

    public SignedPostClient() {
    }

    /**
     * Puts one string entry per map key into a JSONObject and returns its text. Any exception is
     * printed, and whatever entries were added so far are still returned; a null or empty map
     * gives "{}".
     */
    public static String changeToJsonString(Map<String, String> paramList) {
        JSONObject jsonData = new JSONObject();
        try {
            for (String string : paramList.keySet()) {
                jsonData.put(string, paramList.get(string));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData.toString();
    }

    public static JSONObject doRetrivePasswordPost(String httpUrl,	Map<String, String> paramList)
            throws IOException, JSONException{

        String data = changeToJsonString(paramList);
        // Every %s marker in the template is replaced with the JSON text, so the signature is
        // computed over the data value before it is URL-encoded.
        String sigKey = "SIGN_SECRET_PLACEHOLDER%s".replace("%s", data);
        String sig = MiscUtils.MD5Encode(sigKey);

        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.connect();
        StringBuffer buffer = new StringBuffer("");
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append("data");
            sb.append("=");
            // The JSON is URL-encoded because the body is sent as key=value pairs joined by &. The
            // signature is only lowercased.
            sb.append(URLEncoder.encode(data, "utf-8"));
            sb.append("&");
            sb.append("sig");
            sb.append("=");
            sb.append(sig.toLowerCase());
            // writeBytes keeps only the low byte of each char, which is enough here because URL
            // encoding leaves only ASCII characters in the data value.
            out.writeBytes(sb.toString());
            out.flush();
            out.close();

            // Response lines are joined without their line breaks, which does not affect JSON
            // parsing. An error status makes getInputStream throw IOException, and disconnect
            // still runs in the finally block.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
        } finally {
            conn.disconnect();
        }

        // Throws JSONException when the body is empty or is not a JSON object.
        return new JSONObject(buffer.toString());
    }
}
