/*
 * Runs one blocking HTTP request on the calling thread and reports the result to an optional
 * ResponseListener. The request is a POST of raw bytes, a POST of URL-encoded form parameters, or
 * a GET when there are no parameters. A 200 response is read fully as text or as bytes. Other
 * statuses and caught exceptions go to onError with the status code. Streams and the client's
 * connections are closed afterwards.
 */
package com.tencent.HappyRoom.utils.http;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask extends BaseRequest{
	
	private static final String TAG = HttpRequestTask.class.getSimpleName();
	
	private ResponseListener listener;
	private String url;
	private List params;
	private byte[] body;
	/**
	 * When true, both the request body and the response are raw bytes, and body must be set
	 * because its length is logged.
	 */
	private boolean binary;
	
	public HttpRequestTask(final String url, final List params, final ResponseListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.binary = false;
	}
	
	@Override
	public void run() {
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		// Stays -1 if the failure happens before a status line arrives, which separates "no
		// response" from an HTTP error code.
		int responseCode = -1;
		HttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpParams timeoutParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(timeoutParams, 15000);
			HttpConnectionParams.setSoTimeout(timeoutParams, 15000);
			HttpConnectionParams.setSocketBufferSize(timeoutParams, 2048);
			HttpUriRequest request;
			if (binary) {
				Log.d(TAG, "run with req is bytes, reqData length = " + body.length + ", url = " + url);
				final HttpPost httppost = new HttpPost(url);
				httppost.setEntity(new ByteArrayEntity(body));
				request = httppost;
			} else if (params != null) {
				Log.d(TAG, "run with req is normal with post req, url = " + url);
				final HttpPost httppost = new HttpPost(url);
				// Form parameters are always encoded as UTF-8, independent of the charset used to
				// read responses.
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httppost;
			} else {
				request = new HttpGet(url);
			}
			request.setHeader("dm", android.os.Build.MODEL);
			final HttpResponse httpResponse = httpclient.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			final HttpEntity entity = httpResponse.getEntity();
			// Only 200 counts as success; a 204, any other code, or a missing entity goes to
			// onError.
			if (entity != null && responseCode == HttpStatus.SC_OK) {
				if (!binary) {
					final StringBuilder sb = new StringBuilder();
					isr = new InputStreamReader(entity.getContent(), charset);
					br = new BufferedReader(isr, 8 * 1024);
					String line;
					while ((line = br.readLine()) != null) {
						// readLine strips line endings and a newline is appended to each line, so
						// CRLF becomes LF and the text always ends with a newline.
						sb.append(line + "\n");
					}
					String rsp = sb.toString();
					if (listener != null)
						listener.onSuccess(rsp, responseCode);
				} else {
					inputStream = entity.getContent();
					final int BUFFER_SIZE = 1024;
					final byte buffer[] = new byte[BUFFER_SIZE];
					baos = new ByteArrayOutputStream();
					int count = 0;
					while ((count = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
					baos.flush();
					final byte[] bytes = baos.toByteArray();
					if (listener != null)
						listener.onSuccess(bytes, responseCode);
				}
			} else {
				if (listener != null)
					listener.onError(new Exception("http status got exception"), responseCode);
			}
		} catch (UnsupportedEncodingException uee) {
			if (listener != null)
				listener.onError(uee, responseCode);
		} catch (ClientProtocolException cpe) {
			if (listener != null)
				listener.onError(cpe, responseCode);
		} catch (SocketTimeoutException ste) {
			if (listener != null)
				listener.onError(ste, responseCode);
		} catch (IOException ioe) {
			// These subclasses of IOException must be caught before it to compile as separate
			// branches; every branch reports the same way.
			if (listener != null)
				listener.onError(ioe, responseCode);
		} catch (NumberFormatException nfe) {
			// Other runtime exceptions, including any thrown by the listener, are not caught and
			// leave run after cleanup.
			if (listener != null)
				listener.onError(nfe, responseCode);
		} finally {
			// The reader is closed before the underlying stream. A failure while closing goes to
			// the one-argument onError, with no status.
			try {
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (baos != null)
					baos.close();
				if (inputStream != null)
					inputStream.close();
				// Each run creates its own client, so shutting down its connection manager
				// releases that run's connections.
				if(httpclient != null)
					httpclient.getConnectionManager().shutdown();
			} catch (IOException ioe) {
				if (listener != null)
					listener.onError(ioe);
			}
		}
	}
}
