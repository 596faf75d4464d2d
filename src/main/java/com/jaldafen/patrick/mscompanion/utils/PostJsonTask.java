/*
 * Sends a map of parameters as a form-encoded POST on a background thread and hands the JSON reply
 * to a JsonCallback. execute runs post off the main thread; post calls onResponse there with the
 * parsed object and returns a status code. onPostExecute then calls onSuccess for code 0, or
 * onError with the code and raw reply, on the main thread.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PostJsonTask extends AsyncTask<String, Void, Integer> {
    LinkedHashMap params = null;
    URL url = null;
    String response = null;
    JSONObject result;
    JsonCallback callback;

    public PostJsonTask(final String url, LinkedHashMap params, JsonCallback callback) {

        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed address leaves url null, which post reports as code 1 instead of
            // throwing.
            this.url = null;
        }
        this.params = params;
        this.callback = callback;
    }

    /**
     * Joins the lines without newlines; an IOException partway through returns what was read so
     * far.
     */
    private String readStream(InputStream is) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer.toString();
    }

    //RETURNS:
    //0 - success
    //1 - url, params or callback null value
    //2 - parsing the response as JSON or handling it failed
    //3 - sending the request or reading the response failed
    protected Integer post(String... user) {
        int result = 0;
        if (url != null && params != null && callback != null) {
            HttpURLConnection connection = null;
            try {
                StringBuilder postData = new StringBuilder();
                // LinkedHashMap keeps insertion order, so fields go out in the order they were
                // added: {a=1, b="x y"} becomes "a=1&b=x+y".
                for (Map.Entry<String, Object> param : (Set<Map.Entry<String, Object>>) params.entrySet()) {
                    if (postData.length() != 0) postData.append('&');
                    postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                    postData.append('=');
                    postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                byte[] postDataBytes = postData.toString().getBytes("UTF-8");

                //Create connection
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                // The length is the UTF-8 byte count, which differs from the string length for
                // non-ASCII text.
                connection.setRequestProperty("Content-Length",
                        String.valueOf(postDataBytes.length));
                connection.setDoOutput(true);

                //Send request
                connection.getOutputStream().write(postDataBytes);

                // HttpURLConnection throws here for error statuses, which ends in code 3 with
                // response still null.
                String resp = readStream(connection.getInputStream());
                // An empty body becomes "null", which JSONObject rejects, so the result is code 2
                // with that text.
                if (resp == null || resp.equals("")) resp = "null";
                // Stored before parsing, so onError can show the raw text when parsing fails.
                this.response = resp;
                com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "commentSuggestion: ", this.response);
                try {
                    this.result = new JSONObject(this.response);
                    if (callback != null) {
                        callback.onResponse(this.result);
                    }
                } catch (Exception e) {
                    // An exception thrown from onResponse also lands here as code 2.
                    result = 2;
                }


            } catch (Exception e) {
                result = 3;
            }
        } else result = 1;

        return result;
    }

    /**
     * Here result is the JSONObject field; inside post, a local int of the same name hides it.
     */
    protected void deliverResult(Integer resultCode) {
        if (callback != null) {
            if (resultCode == 0) {
                callback.onSuccess(result);
            } else {
                callback.onError(resultCode, this.response);
            }
        }
    }

    @Override
    protected Integer doInBackground(String... user) {
        return post(user);
    }

    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

}
