/*
 * Fetches the current version text for an app from a web service. It POSTs form fields appName and
 * platform with a Basic Authorization header, reads the response body line by line, removes HTML
 * markup and returns the text. getVersion builds a new client through getNewHttpClient for each
 * call and shuts it down when the request ends. Failures are caught and yield an empty string.
 */
package com.vallelia.telco.workmanager.util;

import android.app.Activity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.hp.rum.mobile.hooks.NetworkHooks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AppVersion {

    /**
     * Performs blocking network I/O on the calling thread. The result is the stripped response
     * text, or the empty string held in half when any step throws.
     */
    public String getVersion(Activity activity, String appName) {

        String half = "";
        try {
            StringBuilder total = null;
            String webserviceUrl ="https://services.example/AppFeedbackService.asmx/GetAppVersion";

            HttpClient httpClient = getNewHttpClient();
            try {
                HttpPost httpPost = new HttpPost(webserviceUrl);
                String credentials = "USERNAME:PASSWORD";
                // NO_WRAP keeps the encoded credentials on one line, so the header value contains
                // no line break.
                String base64EncodedCredentials = Base64.encodeToString(
                        credentials.getBytes(), Base64.NO_WRAP);
                httpPost.addHeader("Authorization", "Basic "
                        + base64EncodedCredentials);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("appName", appName));
                nameValuePairs.add(new BasicNameValuePair("platform", "A"));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                // The entity is built, sent and read through NetworkHooks instead of directly; the
                // returned response and stream are used as the real ones.
                NetworkHooks.on_HttpEntity_new( entity , nameValuePairs );
                httpPost.setEntity(entity);
                HttpResponse httpResponse = NetworkHooks.apache_HttpClient_execute(httpClient, httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(NetworkHooks.on_HttpEntity_getContent(httpResponse.getEntity())));
                String line;
                total = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line is appended with a newline, so the text keeps its line breaks,
                        // including a final trailing one.
                        total.append(line + "\n");
                    }
                    total.toString();
                } catch (IOException e) {
                    // A read error is rethrown as a RuntimeException, which none of the catch
                    // clauses below handles. It reaches the outer catch, and the method returns an
                    // empty string.
                    throw new RuntimeException(e);
                } finally {
                    reader.close();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down in finally releases the connection manager's connections whether
                // the request succeeded or failed.
                httpClient.getConnectionManager().shutdown();
            }
            // If the request failed before the reader was built, total is still null. toString
            // then throws, and the outer catch leaves half empty.
            try {
                Log.d("RES", total + "");

                String HtmlData = stripHtml(total.toString());
                half = HtmlData;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return half;
    }

    /**
     * Html.fromHtml parses the markup and toString drops tags and decodes entities; for example
     * "<b>2.1</b>&amp;" becomes "2.1&".
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection manager.
     * If any setup step throws, it returns a plain DefaultHttpClient with default settings
     * instead.
     */
    public static HttpClient getNewHttpClient() {
        SSLSocketFactory sf;
        DefaultHttpClient httpclient;
        try {
            // System trust store and hostname verification
            sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            // The http scheme uses plain sockets on port 80, and the https scheme uses the SSL
            // factory on port 443.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            httpclient = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            return new DefaultHttpClient();
        }
        return httpclient;
    }

}
