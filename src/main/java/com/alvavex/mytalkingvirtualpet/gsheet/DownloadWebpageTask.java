package com.alvavex.mytalkingvirtualpet.gsheet;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL off the main thread and hands the parsed JSON to the callback; the callback is not
 * called when parsing fails.
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String> {
    AsyncResult callback;

    public DownloadWebpageTask(AsyncResult callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {

        // params comes from the execute() call: params[0] is the url.
        try {
            return downloadUrl(urls[0]);
        } catch (IOException e) {
            // This message is passed on as the result and then fails JSON parsing, so a network
            // error simply produces no callback.
            return "Unable to download the requested page.";
        }
    }

    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected void onPostExecute(String result) {
        // By default we expect a plain JSON array string
        boolean isJSON = false;
        String json = result;

        // But if we got an Old Google Script string
        if (result.indexOf("google.visualization.Query.setResponse") > 0) {
            // its a JSONP string, so wee need to desserialiaze it
            int jsonStart = result.indexOf("{", result.indexOf("{") + 1);
            int jsonEnd = result.lastIndexOf("}");

            // Get the JSON
            json = result.substring(jsonStart, jsonEnd);
            isJSON = true;
        }

        Log.e("!!j", "1 - " + result);
        try {
            try {
                if (isJSON) {
                    // Pass the JSON result
                    callback.onResult(new JSONObject(json));
                } else {
                    // The result is a Plain String (The Google Apps Script)
                    // So create an empty JSON string
                    JSONObject object = new JSONObject();
                    // Create an new arrays that inside the Empty JSONObject
                    JSONArray rowsArray = new JSONArray(json);
                    // A plain array response is wrapped as {"rows": [...]}, giving callers one
                    // shape for both formats.
                    object.put("rows", rowsArray);
                    // Pass the JSON Object
                    callback.onResult(object);
                }
            } catch (JSONException je) {
                Log.e("!!j", "2 - " + je.getLocalizedMessage());
                je.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("!!j", "5a - " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    // Given a URL, establishes an HttpUrlConnection and retrieves
    // the web page content as a InputStream, which it returns as
    // a string.
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Read timeout is 10 s and connect timeout is 15 s; a timeout raises IOException,
            // which becomes the failure string.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Starts the query
            conn.connect();
            // The status code is read but not checked; an error status makes getInputStream throw
            // IOException.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            return convertStreamToString(is);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Joins lines with "\n", so a trailing newline is always added. A read error returns whatever
     * was read so far.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
