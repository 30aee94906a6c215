/*
 * Performs a blocking HTTP GET on a URL and returns the whole response body as one string, or null
 * if anything in the request or read fails.
 */
package com.brasarix.firmailpro.upgrade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * Must run off the main thread: on Android a network call there throws
     * NetworkOnMainThreadException, which the catch below swallows, so the method returns null.
     */
    public static String get(String strUrl) {
        String retString = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
             URL url = new URL(strUrl);
             urlConnection = (HttpURLConnection) url.openConnection();
             urlConnection.setRequestMethod("GET");
             inputStream = urlConnection.getInputStream();
             bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

             StringBuilder sb = new StringBuilder();
             String line;
             // readLine drops line terminators, so lines are joined with no separator; a body of
             // "a\nb" comes back as "ab".
             while ((line = bufferedReader.readLine() ) != null) {
                 sb.append(line);
             }
             retString = sb.toString();
        } catch (Exception e) {
            // Any exception leaves retString null, including a malformed URL and an HTTP status of
            // 400 or above, for which getInputStream throws.
            Log.e("UpdateChecker", "http post error");
        } finally {
            // Closing the reader also closes the wrapped stream, so the second close is redundant;
            // close errors are ignored so the result is still returned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ef) {

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ef) {

                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return retString;
    }
}
