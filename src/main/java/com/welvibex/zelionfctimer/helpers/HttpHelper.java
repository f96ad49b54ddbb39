/*
 * Performs one blocking HTTP request with HttpURLConnection and checks connectivity.
 * sendHttpRequest rewrites the address through serverAddress, writes the body for POST, records
 * the status in responseCode and reads the whole reply into a string. The connection is kept in a
 * public field so CommonAsyncTask's cancel button can disconnect it while a request is in flight.
 */
package com.welvibex.zelionfctimer.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

class HttpHelper {
    /**
     * Replaced on every sendHttpRequest call, so it always refers to the most recent connection.
     */
    public HttpURLConnection connection;

    /**
     * Last status read, or 900 after a timeout; an earlier exception leaves the previous value.
     */
    public int responseCode = 0;

    /**
     * True only if some network whose type name is WIFI or MOBILE, ignoring case, is connected;
     * other network types do not count.
     */
    public static boolean isNetworkAvailable(Context mainContext) {
        ConnectivityManager manager = (ConnectivityManager)
                mainContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasWifi = false, hasMobile = false;

        for (NetworkInfo info: manager.getAllNetworkInfo()) {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected())
                    hasWifi = true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected())
                    hasMobile = true;
        }

        return hasWifi || hasMobile;
    }

    /**
     * The server hosts in the code are placeholders: the system property "zelio.server" (e.g.
     * http://127.0.0.1:8080) takes the place of scheme and host of every address when set.
     */
    static String serverAddress(String address) {
        String server = System.getProperty("zelio.server");
        return server == null ? address : address.replaceFirst("^https?://[^/]+", server);
    }

    public String sendHttpRequest(String data, String address, String method) throws IOException {
        BufferedReader reader = null;

        try {
            // Only spaces are percent-encoded; any other character is passed to URL unchanged.
            URL url = new URL(serverAddress(address).replace(" ", "%20"));
            connection = (HttpURLConnection) url.openConnection();
            // Output is enabled only for POST, so data is ignored for every other method.
            if (method.equalsIgnoreCase("POST")) {
                connection.setDoOutput(true);
            } else {
                connection.setDoOutput(false);
            }

            connection.setRequestMethod(method);
            // A 60-second read timeout; no connect timeout is set, so the platform default
            // applies.
            connection.setReadTimeout(60000);

            final String language = Locale.getDefault().getLanguage();

            connection.setRequestProperty("Authorization", "YOUR_API_KEY");
            connection.setRequestProperty("Accept-Language", language);
            connection.setRequestProperty("Content-Type", "application/json");

            connection.connect();

            if (method.equalsIgnoreCase("POST")) {
                // No charset is given, so the writer uses the platform default encoding.
                OutputStreamWriter wr = new OutputStreamWriter(
                        connection.getOutputStream());
                wr.write(data);
                wr.close();
            }

            responseCode = connection.getResponseCode();

            // Bodies of status 400 and above come from the error stream, so callers such as the 417
            // branch still receive the server text.
            if (responseCode < 400) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            }

            // Every line gets a trailing "\n", so "ok" comes back as "ok\n"; callers compare with
            // contains and startsWith rather than equality.
            StringBuilder sb = new StringBuilder("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            return sb.toString();
        } catch (SocketTimeoutException ex) {
            // Marks the timeout before rethrowing so the caller's responseCode matches.
            responseCode = 900;
            throw ex;
        } catch (Exception ex) {
            Log.e("HTTPServiceHelper", ex.getMessage());
            throw ex;
        } finally {
            // The reader is closed when it was opened; the connection is always closed, on a
            // separate thread so the caller is not blocked.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Log.e("HTTPServiceHelper", ex.getMessage());
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.disconnect();
                    } catch(Exception ex) {
                        // do nothing
                    }
                }
            }).start();
        }
    }
}
