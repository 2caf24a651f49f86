package com.zenlerel.islamicwallpapers;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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

public class ConnectionManager {
	
	private DoPhotoUploadAsync photoUploadAsyncOperation;
	private DoServiceRequestAsync serviceAsyncOperation;
	private HttpClient client;
	private Context mContext;
	/**
	 * One listener field serves every request this instance starts. A later create* call replaces
	 * the listener that earlier in-flight tasks will report to, because onPostExecute reads this
	 * field when the task finishes.
	 */
	private onConnectionCompleteListener connectionCompleteListner;
	private ProgressBar progressBar;
	
	/**
	 * Generic constructor to initialize values.
	 * @param context
	 */
	public ConnectionManager(Context context)
	{
		mContext = context;
		
    	// Both the connect timeout and the socket read timeout are 60000 ms, which is 60 seconds
    	// each, and they apply to every request sent through this client.
    	HttpParams httpParameters = new BasicHttpParams();
    	// Set the timeout in milliseconds until a connection is established.
    	int timeoutConnection = 60000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	// Set the default socket timeout (SO_TIMEOUT) 
    	// in milliseconds which is the timeout for waiting for data.
    	int timeoutSocket = 60000;
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        client = new DefaultHttpClient(httpParameters);
        // A thread-safe connection manager, so that requests of this instance may overlap.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters,
        		client.getConnectionManager().getSchemeRegistry()), httpParameters);
	}
	
	/**
	 * Generates put request for uploading photo to azure blob and calls onConnectionComplete method of the listener.
	 * Service error or response may not return anything in case of success.
	 * @param photoUrl
	 * @param photoData
	 * @param pb Progress bar updated with the upload percentage.
	 * @param listener
	 */
	public void createPutConnection(String photoUrl, byte[] photoData, ProgressBar pb, onConnectionCompleteListener listener)
	{
		progressBar = pb;
		connectionCompleteListner = listener;
		
		photoUploadAsyncOperation = new DoPhotoUploadAsync();
		photoUploadAsyncOperation.execute(photoUrl, photoData);
	}
	
	/**
	 * Cancels all background threads executing connection services.
	 */
	public void stopServices()
	{
		// The listener is cleared before cancelling. A task that still reaches its completion step
		// then finds no listener and reports nothing to the caller.
		if(serviceAsyncOperation!=null)
		{
			connectionCompleteListner = null;
			serviceAsyncOperation.cancel(true);
		}
		
		if(photoUploadAsyncOperation!=null)
		{
			connectionCompleteListner = null;
			photoUploadAsyncOperation.cancel(true);
		}
	}
	
	/**
	 * Generates post request and calls onConnectionComplete method of the listener with response.
	 * @param url Request url
	 * @param postBody Post request body string.
	 * @param listener Listener to capture response.
	 */
	public void createPostConnection(String url, String postBody, onConnectionCompleteListener listener)
	{
		connectionCompleteListner = listener;
		
		HttpPost httpPost = new HttpPost(url);
		StringEntity entity = null;
		try {
			entity = new StringEntity(postBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        entity.setContentType("application/json");
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("ACCEPT", "application/json");
        httpPost.setEntity(entity);
        
        // execute() runs on AsyncTask's default executor. On newer Android that executor is
        // serial, so POST, PATCH and DELETE requests queue behind each other.
        serviceAsyncOperation = this.new DoServiceRequestAsync();
        serviceAsyncOperation.execute(httpPost);
	}
	
	public void createPatchConnection(String url, String patchBody, onConnectionCompleteListener listener) {
		connectionCompleteListner = listener;
		
		HttpPatch httpPatch = new HttpPatch(url);
		StringEntity entity = null;
		
		try{
			entity = new StringEntity(patchBody, "UTF-8");
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		entity.setContentType("application/json");
		httpPatch.setHeader("Content-Type", "application/json");
		httpPatch.setHeader("ACCEPT", "application/json");
		httpPatch.setEntity(entity);
		
		serviceAsyncOperation = this.new DoServiceRequestAsync();
		serviceAsyncOperation.execute(httpPatch);
	}
	
	/**
	 * Generates get request with extra headers and calls onConnectionComplete method of the listener with response.
	 * @param queryParams HashMap with key/value pairs added as request headers
	 * @param url Request url
	 * @param listener Listener to capture response.
	 */
	public void createGetConnection(HashMap<String, String> queryParams, String url, onConnectionCompleteListener listener)
	{
		connectionCompleteListner = listener;
		
		HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Content-Type", "application/json");
        httpGet.setHeader("ACCEPT", "application/json");
        
        if (queryParams!=null)
        	for (Map.Entry<String, String> entry : queryParams.entrySet())
        		httpGet.setHeader(entry.getKey(), entry.getValue());
        
        serviceAsyncOperation = this.new DoServiceRequestAsync();
        // GET requests run on the thread pool instead, so they can overlap with other requests
        // rather than wait in the serial queue.
        serviceAsyncOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpGet);
	}
	
	/**
	 * Generates delete request and calls onConnectionComplete method of the listener with response.
	 * @param url Request url
	 * @param listener Listener to capture response.
	 */
	public void createDeleteConnection(String url, onConnectionCompleteListener listener)
	{
		connectionCompleteListner = listener;
		
		HttpDelete httpDelete = new HttpDelete(url);
        httpDelete.setHeader("Content-Type", "application/json");
        httpDelete.setHeader("ACCEPT", "application/json");
        
        serviceAsyncOperation = this.new DoServiceRequestAsync();
        serviceAsyncOperation.execute(httpDelete);
	}
	
	public interface onConnectionCompleteListener
	{
		void onConnectionComplete(JsonElement response, ServiceException serviceError);
	}
	
	/**
	 * Custom class to pass non existing patch header value.
	 */
	public class HttpPatch extends HttpPost {

		public static final String METHOD_PATCH = "PATCH";
		public HttpPatch(String url)
		{
		    super(url);
		}
		@Override
		public String getMethod() 
		{
		    return METHOD_PATCH;
		}
	}
	
	/**
	 * Background thread used for sending various requests to server.  
	 */
	private class DoServiceRequestAsync extends AsyncTask<HttpUriRequest, Integer, Void>
	{
		JsonElement response;
		ServiceException error;
		
		/**
		 * stopServices drops the listener before it cancels, so a cancelled request never calls
		 * back, and a request started after it keeps its own listener.
		 */
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		
		/**
		 * Background operation to process service serviceRequest.
		 */
		@Override
		protected Void doInBackground(HttpUriRequest... serviceRequest) {

	       	HttpResponse svcResponse = null;
	       	
			try
			{
               if (serviceRequest[0] instanceof HttpPost)
            	   svcResponse= client.execute(serviceRequest[0]);
               
               else if (serviceRequest[0] instanceof HttpPatch)
                   svcResponse= client.execute(serviceRequest[0]);
               
               if (serviceRequest[0] instanceof HttpGet)
            	   svcResponse= client.execute(serviceRequest[0]);
               
               if (serviceRequest[0] instanceof HttpDelete)
            	   svcResponse= client.execute(serviceRequest[0]);
               
                int serverResponseCode = svcResponse.getStatusLine().getStatusCode();
                String serverResponseMessage = svcResponse.getStatusLine().getReasonPhrase();
                
                // Status codes below 200 or above 300 become a ServiceException that carries the
                // reason phrase and the code, and the response stays null.
                if(serverResponseCode < 200 || serverResponseCode > 300)
                {
                	error = new ServiceException(serverResponseMessage, serverResponseCode);
                	// The unread body is consumed, which gives the connection back.
                	if (svcResponse.getEntity() != null)
                		svcResponse.getEntity().consumeContent();
                }
                else if (serverResponseCode != 204)
                {
                    BufferedReader bufferReader = new BufferedReader(
                    	    new InputStreamReader(svcResponse.getEntity().getContent(), "UTF-8"));
                    
                    StringBuilder stringBuilderResponse = new StringBuilder();
                    
                    String stringLine = null;
                    
                    // readLine() strips line breaks. JSON does not need them, so parsing is
                    // unaffected.
                    while ((stringLine = bufferReader.readLine()) != null) 
                    { 
                    	stringBuilderResponse.append(stringLine);
                    }

                    try
    	            {
    	            	response = new JsonParser().parse(stringBuilderResponse.toString());
    	            }
    	            catch (Exception e)
    	            {
    	            	// The code -1001 marks local failures such as unparsable JSON or transport
    	            	// errors, as opposed to HTTP status codes.
    	            	error = new ServiceException(e.getMessage(), -1001);
    	            }
                }
               
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                response = null;
                
                // Only messages that contain "timed out" get the friendly text. Any other protocol
                // error passes its own message through.
                if(e.getMessage() != null && e.getMessage().contains("timed out"))
                {
                	error = new ServiceException("Connection timed out. Please check your internet connection.", -1001);
                }
                else
                {
                	 error = new ServiceException(e.getMessage(), -1001);
                }
               
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
                
                // Every other IOException is reported to the user as a timeout.
                error = new ServiceException("Connection timed out. Please check your internet connection.", -1001);
            }
			return null;
		}
		
		
		/**
		 * Function invoked on main thread after background operation execution. calls onConnectionComplete method of the listener.
		 */
		@Override
		protected void onPostExecute(Void avoid) {

			if(connectionCompleteListner != null)
				connectionCompleteListner.onConnectionComplete(response, error);
			super.onPostExecute(avoid);
		}
	}
	
	/**
	 * Background thread used for uploading photos.  
	 */
	private class DoPhotoUploadAsync extends AsyncTask<Object, Integer, Void> {
        
		JsonElement response = null;
		ServiceException error = null;
		
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		
		/**
		 * Background operation to upload image file to azure blob.
		 * @return null
		 */
		@Override
		protected Void doInBackground(Object... data) {
			String photoUrl = (String) data[0];
			byte[] byteArray = (byte[]) data[1];
			
            int bytesRead, bytesAvailable, bufferSize; 
            byte[] buffer; 
            // The body is written in chunks of up to 2000 bytes. For a 5000-byte image, progress
            // is reported as 40, 80 and then 100.
            int maxBufferSize = 2000; 
			
            try
            {
            	ByteArrayInputStream bin = new ByteArrayInputStream (byteArray);
                
                URL url = new URL(photoUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                
                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Connection", "Keep-Alive"); 
                conn.setRequestProperty("Content-Type", "image/png");
                // Azure Blob Storage needs this header on a Put Blob request to say which kind of
                // blob it creates.
                conn.addRequestProperty("x-ms-blob-type", "BlockBlob");
                // Fixed-length streaming sends Content-Length up front and streams the body
                // instead of buffering it all in memory. The number of bytes written must then
                // equal byteArray.length.
                conn.setFixedLengthStreamingMode(byteArray.length);
               
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
               
                bytesAvailable = bin.available();
                int totalLength = byteArray.length;
                int dataSent = 0;
                
                bufferSize = Math.min(bytesAvailable, maxBufferSize); 
                buffer = new byte[bufferSize];
               
                bytesRead = bin.read(buffer, 0, bufferSize);
               
                while (bytesRead > 0) 
                { 
                	dos.write(buffer, 0, bufferSize);
                	dataSent += bytesRead;
                     
                	bytesAvailable = bin.available();
                	
                	// Integer percentage of bytes sent so far. dataSent * 100 overflows int only
                	// above about 21 MB.
                	publishProgress(dataSent * 100 / totalLength);
                     
                	bufferSize = Math.min(bytesAvailable, maxBufferSize); 
                	bytesRead = bin.read(buffer, 0, bufferSize);
                }
               
                // Reading the response code completes the request, so this call must follow the
                // writes.
                int serverResponseCode = conn.getResponseCode();
                String serverResponseMessage = conn.getResponseMessage();
               
                if(serverResponseCode < 200 || serverResponseCode > 300)
                {
                	error = new ServiceException(serverResponseMessage, serverResponseCode);
                }
               
                bin.close();
                
                dos.flush(); 
                dos.close(); 
                
            } catch (Exception e){
            	error = new ServiceException(e.getLocalizedMessage(), -1001);
            } 
			
			return null;
		}
		
		
		/**
		 * Function invoked on main thread after background operation execution. calls onConnectionComplete method of the listener.
		 */
		@Override
		protected void onPostExecute(Void voids) {
			
			if(connectionCompleteListner != null)
				connectionCompleteListner.onConnectionComplete(response, error);
			
			super.onPostExecute(voids);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
			super.onProgressUpdate(progress);
			
			// The progress bar is optional. Progress updates are ignored when no bar was passed
			// in.
			if(progressBar != null)
				progressBar.setProgress(progress[0]);
		}
	}
}
