/*
 * Sends JSON requests and image uploads off the main thread and hands each result back on the main
 * thread through a callback. The constructor builds one Apache HTTP client with 60-second connect
 * and read timeouts. The POST, PATCH, GET and DELETE methods each build a request, store the
 * caller's listener and start a DoServiceRequestAsync task that runs the request on that client.
 * createPutConnection instead starts a DoPhotoUploadAsync task, which writes raw bytes through
 * HttpURLConnection and reports progress to a progress bar. Both task types deliver a parsed JSON
 * element or a ServiceException to the one listener field, which every create call and
 * stopServices overwrite.
 */
package com.zenlerel.lovewallpapers;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class ConnectionManager {

    /**
     * Shared by every request task of this instance; built twice in the constructor, and only the
     * second client is kept.
     */
    private HttpClient client;
    private Context mContext;
    private DoServiceRequestAsync serviceAsyncOperation;
    private DoPhotoUploadAsync photoUploadAsyncOperation;
    /**
     * One slot for the whole instance: each create call replaces it, and a task reads it only when
     * it finishes, so a task still running when a later call is made reports to the later
     * listener.
     */
    private onConnectionCompleteListener connectionCompleteListner;
    /**
     * Set only by createPutConnection and read only in onProgressUpdate, which runs on the main
     * thread.
     */
    private ProgressBar progressBar;

    /**
     * On success error is null; response is null for a 204 reply and for every upload, since the
     * upload never reads a body.
     */
    public interface onConnectionCompleteListener {
        void onConnectionComplete(JsonElement response, ServiceException error);
    }

    public ConnectionManager(Context context) {
        mContext = context;
        HttpParams httpParameters = new BasicHttpParams();
        // 60 * 1000 ms is 60 seconds to open the connection; the socket timeout below gives the
        // same limit for waiting on data once connected.
        int timeoutConnection = 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 60 * 1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        // This first client only supplies its default scheme registry to the client built next and
        // is then dropped.
        client = new DefaultHttpClient(httpParameters);
        // A thread-safe connection manager, so that requests of this instance may overlap.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters,
                client.getConnectionManager().getSchemeRegistry()), httpParameters);
    }

    /**
     * imagePath is used as the full destination URL, not a local file path, and the byte array
     * becomes the whole request body.
     */
    public void createPutConnection(String imagePath, byte[] byteArray, ProgressBar pb, onConnectionCompleteListener lisner) {
        progressBar = pb;
        connectionCompleteListner = lisner;
        photoUploadAsyncOperation = new DoPhotoUploadAsync();
        photoUploadAsyncOperation.execute(imagePath, byteArray);
    }

    /**
     * cancel(true) interrupts the worker thread, and a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute; the listener is cleared as well, so neither task can deliver a
     * completion callback. Only the most recent task of each kind is held here, so earlier tasks
     * started by this instance are not cancelled.
     */
    public void stopServices() {
        if (serviceAsyncOperation != null) {
            connectionCompleteListner = null;
            serviceAsyncOperation.cancel(true);
        }

        if (photoUploadAsyncOperation != null) {
            connectionCompleteListner = null;
            photoUploadAsyncOperation.cancel(true);
        }

    }


    /**
     * extraUrl is used as the whole request URI and body is sent as UTF-8 JSON. execute() puts the
     * task on AsyncTask's shared serial executor, so it waits behind other tasks started the same
     * way.
     */
    public void createPostConnection(String extraUrl, String body, onConnectionCompleteListener listener) {

        connectionCompleteListner = listener;
        HttpPost httpPost = new HttpPost(extraUrl);

        StringEntity entity = null;
        try {
            entity = new StringEntity(body, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentType("application/json");

        // Specify the content type in request headers
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("ACCEPT", "application/json");

        httpPost.setEntity(entity);
        serviceAsyncOperation = new DoServiceRequestAsync();
        serviceAsyncOperation.execute(httpPost);
    }

    /**
     * Identical to the POST path except that the request line names PATCH, through the HttpPatch
     * class below.
     */
    public void createPatchConnection(String patchUrl, String body, onConnectionCompleteListener listener) {

        connectionCompleteListner = listener;
        HttpPatch httpPost = new HttpPatch(patchUrl);

        StringEntity entity = null;
        try {
            entity = new StringEntity(body, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentType("application/json");

        // Specify the content type in request headers
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("ACCEPT", "application/json");

        httpPost.setEntity(entity);
        serviceAsyncOperation = new DoServiceRequestAsync();
        serviceAsyncOperation.execute(httpPost);
    }

    /**
     * Reuses HttpPost's entity handling and changes only the method name the client sends.
     */
    public class HttpPatch extends HttpPost {
        public static final String METHOD_PATCH = "PATCH";

        public HttpPatch(String url) {
            super(url);
        }

        @Override
        public String getMethod() {
            return METHOD_PATCH;
        }
    }

    /**
     * Caller headers are set after the defaults with setHeader, so a header of the same name, such
     * as Content-Type, replaces the default. executeOnExecutor with THREAD_POOL_EXECUTOR lets GET
     * requests run in parallel with each other and with tasks queued through execute().
     */
    public void createGetConnection(HashMap<String, String> headers, String extraUrl, onConnectionCompleteListener listener) {

        connectionCompleteListner = listener;
        HttpGet httpGet = new HttpGet(extraUrl);
        httpGet.setHeader("Content-Type", "application/json");
        httpGet.setHeader("ACCEPT", "application/json");

        if (headers != null)
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpGet.setHeader(header.getKey(), header.getValue());
            }

        serviceAsyncOperation = new DoServiceRequestAsync();
        serviceAsyncOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpGet);
    }

    public void createDeleteConnection(String extraUrl, onConnectionCompleteListener listener) {

        connectionCompleteListner = listener;
        HttpDelete httpDelete = new HttpDelete(extraUrl);
        httpDelete.setHeader("Content-Type", "application/json");
        httpDelete.setHeader("ACCEPT", "application/json");
        serviceAsyncOperation = new DoServiceRequestAsync();
        serviceAsyncOperation.execute(httpDelete);
    }

    /**
     * Each instance holds its own response and error: doInBackground fills them on a worker
     * thread, and onPostExecute passes them to the listener on the main thread.
     */
    private class DoServiceRequestAsync extends AsyncTask<HttpUriRequest, Integer, Void> {

        JsonElement response;
        ServiceException error;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(HttpUriRequest... params) {
            // check if response ok
            HttpResponse serviceResponse = null;
            try {
                // HttpPatch extends HttpPost, so only one branch may run
                if (params[0] instanceof HttpPost)
                    serviceResponse = client.execute(params[0]);
                else if (params[0] instanceof HttpPatch)
                    serviceResponse = client.execute(params[0]);
                else if (params[0] instanceof HttpGet)
                    serviceResponse = client.execute(params[0]);
                else if (params[0] instanceof HttpDelete)
                    serviceResponse = client.execute(params[0]);

                final int serverResponseCode = serviceResponse.getStatusLine().getStatusCode();
                final String serverResponseMessage = serviceResponse.getStatusLine().getReasonPhrase();

                // Codes 200 through 300 inclusive count as success, so a 300 reply is read as a
                // body. For example, 404 gives a ServiceException carrying the reason phrase and
                // 404, and response stays null.
                if (!(serverResponseCode >= 200 && serverResponseCode <= 300)) {
                    error = new ServiceException(serverResponseMessage, serverResponseCode);
                    // The unread body is consumed, which gives the connection back.
                    if (serviceResponse.getEntity() != null)
                        serviceResponse.getEntity().consumeContent();
                } else {
                    // A 204 reply has no body to read, so the listener receives a null response
                    // and a null error.
                    if (serverResponseCode != 204) {
                        InputStream inputStreamResponse = serviceResponse.getEntity().getContent();
                        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStreamResponse, "UTF-8"));
                        String line = null;
                        StringBuilder stringBuilderResponse = new StringBuilder();
                        // readLine drops line breaks, so the lines are joined directly; this does
                        // not change the meaning of JSON, where line breaks only separate tokens.
                        while ((line = bufferReader.readLine()) != null)
                            stringBuilderResponse.append(line);
                        try {
                            response = new JsonParser().parse(stringBuilderResponse.toString());
                        } catch (Exception e) {
                            // On a parse failure the listener gets code -1001 with the parser's
                            // message, and response stays null.
                            error = new ServiceException(e.getMessage(), -1001);
                        }
                    }
                }
            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so this catch has to come
                // before the IOException one. A message containing "timed out" is replaced with a
                // fixed user-facing text.
                e.printStackTrace();
                response = null;

                if (e.getMessage() != null && e.getMessage().contains("timed out"))
                    error = new ServiceException("Connection timed out. Please check your internet connection.", -1001);
                else
                    error = new ServiceException(e.getMessage(), -1001);

            } catch (IOException e) {
                // Every other I/O failure, including connect or read timeouts and errors while
                // reading the body, is reported with the timeout text and code -1001.
                e.printStackTrace();
                response = null;
                error = new ServiceException("Connection timed out. Please check your internet connection.", -1001);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // report the result to the listener
            if (connectionCompleteListner != null)
                connectionCompleteListner.onConnectionComplete(response, error);

            super.onPostExecute(args);
        }
    }

    /**
     * Takes params[0] as the destination URL string and params[1] as the bytes to send, matching
     * the order in createPutConnection.
     */
    private class DoPhotoUploadAsync extends AsyncTask<Object, Integer, Void> {

        JsonElement response = null;
        ServiceException error = null;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected Void doInBackground(Object... params) {

            String imagePath = (String) params[0];
            byte[] byteArray = (byte[]) params[1];

            // Each write and each progress step covers at most 2000 bytes.
            int maxBufferSize = 2000;
            try {

                ByteArrayInputStream bytearrayInputStream = new ByteArrayInputStream(byteArray);
                URL url = new URL(imagePath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "image/png");
                conn.addRequestProperty("x-ms-blob-type", "BlockBlob");
                // Sets Content-Length to the array length and streams the body without buffering
                // it whole, so the bytes written must add up to exactly that length.
                conn.setFixedLengthStreamingMode(byteArray.length);

                DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // On a ByteArrayInputStream, available() is the count of unread bytes, so this
                // starts at the array length.
                bytesAvailable = bytearrayInputStream.available();
                int txFileSize = byteArray.length;
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                // read the bytes in chunks and write them to the request body

                int txBufferSize = 0;

                // With 5000 bytes the reads return 2000, 2000 and 1000, and progress is published
                // as 40, 80 and 100. An empty array reads -1 at once, so the loop is skipped.
                bytesRead = bytearrayInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    txBufferSize += bytesRead; // add the bytes to the bytes so far
                    bytesAvailable = bytearrayInputStream.available();
                    publishProgress((txBufferSize * 100) / txFileSize);
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = bytearrayInputStream.read(buffer, 0, bufferSize);

                }

                // Reading the response code finishes the request and waits for the reply. The
                // reply body is never read, so response stays null.
                final int serverResponseCode = conn.getResponseCode();
                final String serverResponseMessage = conn.getResponseMessage();

                // Uses the same 200 to 300 success range as the JSON requests.
                if (!(serverResponseCode >= 200 && serverResponseCode <= 300))
                    error = new ServiceException(serverResponseMessage, serverResponseCode);

                bytearrayInputStream.close();
                outputStream.flush();
                outputStream.close();

            } catch (Exception ex) {
                // Any failure from opening the URL to reading the reply is reported as code -1001
                // with the exception's localized message.
                error = new ServiceException(ex.getLocalizedMessage(), -1001);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // report the result to the listener
            if (connectionCompleteListner != null)
                connectionCompleteListner.onConnectionComplete(response, error);

            super.onPostExecute(args);
        }

        /**
         * Runs on the main thread for each publishProgress call, which is why the progress bar can
         * be touched here; the value is a percentage from 0 to 100.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressBar != null)
                progressBar.setProgress(values[0]);

        }
    }
}
