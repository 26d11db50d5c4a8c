/*
 * Runs one HTTP request against a server whose address comes from an IdentifierPacket, as a
 * Runnable meant for a worker thread. The constructor builds a base URL ending in "/?", setCommand
 * picks the operation and its packet, and run dispatches on that command name to uploadFile,
 * identify, doCommand or getInfo. Each of those appends its own query string to the base URL.
 * Results go back through the NetworkInterface callback, and toasts are posted through a Handler
 * made at construction. The static helpers at the end take a URL or a stream and read no instance
 * state.
 */
package com.lanvatec.engelmotesync.comunication;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.lanvatec.engelpackets.MoteTypes;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class ComunicationThread implements Runnable {

	/**
	 * Receives results from run, so its methods are called on whatever thread runs this object,
	 * not necessarily the UI thread.
	 */
	private NetworkInterface mCallback;
	/**
	 * Name of a MoteTypes constant; run passes it straight to valueOf.
	 */
	private String mCommand;
	/**
	 * Base URL set once in the constructor; every request appends a query string to it.
	 */
	private String mUrl;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so construction
	 * must happen on a thread with a Looper, such as the UI thread, and toasts then run there.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	private DataOutputStream outputStream;
	/**
	 * Read only by the FILE, ABRIR, BUSCAR and DESCARGAR branches of run; the other commands
	 * ignore it.
	 */
	private DataPacket mData;
	/**
	 * Last toast shown, kept so the next one can cancel it.
	 */
	private Toast mToast;

	public ComunicationThread(Context context, NetworkInterface callback, IdentifierPacket engeldroid) {
		mContext = context;
		mCallback = callback;
		Log.v("MPB", "Port: " + engeldroid.getPORT());
		// An IPv6 address (typed in DiscoverActivity) goes between brackets in the URL.
		String host = engeldroid.getIP().trim();
		mUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + (engeldroid.getPORT() + 1) + "/?";
	}

	/**
	 * Must be called before run; command must match a MoteTypes constant name exactly, case
	 * included.
	 */
	public void setCommand(String command, DataPacket data) {
		mCommand = command;
		mData = data;
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name and NullPointerException when no
	 * command was set. Every branch runs its request synchronously, so run blocks until the
	 * request returns or fails.
	 */
	public void run() {
		switch (MoteTypes.valueOf(mCommand)) {
		case FILE:
			Log.v("MPB", "Send file");
			// The sending toast is posted before the upload starts.
			showNotification(true);
			// The sent toast shows only when uploadFile reports success.
			if (uploadFile(mData.getCommand().getPackageName()))
				showNotification(false);

			break;
		case INFO:
			// The request could be blocking so we use a callback
			mCallback.onRequestDone(getInfo());
			break;
		case IDENTIFY:
			// Connection state is reported first; info is fetched only after a successful
			// handshake, so a failed identify produces a single onConnectToServer(false) call.
			boolean connected = identify();
			mCallback.onConnectToServer(connected);
			if (connected) {
				mCallback.onRequestDone(getInfo());
			}
			break;

		case ABRIR:
			// Only failures are reported; a successful command produces no callback.
			if (!doCommand(mCommand, mData.getCommand().getPackageName())) {
				mCallback.onConnectToServer(false);
			}
			break;

		case BUSCAR:
		case DESCARGAR:
			// The spoken text travels in the packet's package name, as for ABRIR.
			if (!doCommand(mCommand, mData.getCommand().getPackageName())) {
				mCallback.onConnectToServer(false);
			}

			break;

		case CERRAR:
			// CERRAR sends an empty name parameter, giving op=CERRAR&name=.
			if (!doCommand(mCommand, "")) {
				mCallback.onConnectToServer(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * b true shows the sending message, false the success one. Any previous toast is cancelled
	 * first so the two replace each other instead of queueing.
	 */
	private void showNotification(final boolean b) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mToast != null)
					mToast.cancel();
				mToast = Toast.makeText(mContext, b ? "Enviando..." : "Enviado correctamente", Toast.LENGTH_LONG);
				mToast.show();
			}

		});

	}

	/**
	 * Posts the file at path as a multipart part named datafile1 to op=FILE. Returns true only for
	 * a 200 reply; any other status, or an I/O or protocol error, returns false.
	 */
	public boolean uploadFile(String path) {
		boolean ret = false;
		
		// Create a new HttpClient and Post Header
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost(mUrl + "op=FILE");

		MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();

		Log.v("MPB", "PATH: " + path);
		FileBody fileBody = new FileBody(new File(path));
		reqEntity.addPart("datafile1", fileBody);

		httppost.setEntity(reqEntity.build());

		try {

			HttpResponse response = httpclient.execute(httppost);
			Log.v("MPB", "STATUS: " + response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("MPB", "Error " + statusCode);
				httpclient.close();
				return false;
			}
			
			httpclient.close();
			ret = true;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Handshake: sends op=IDENTIFY and returns true only when the reply is 200 and its body, with
	 * line breaks removed, is exactly Hello!; so "Hello!\n" matches but "hello!" does not. Network
	 * errors return false.
	 */
	public boolean identify() {
		boolean ret = false;

		// Add your data
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("op", MoteTypes.IDENTIFY.name()));
		String paramString = URLEncodedUtils.format(params, "utf-8");

		CloseableHttpClient httpclient = HttpClients.createDefault();

		HttpGet httpGet = new HttpGet(mUrl + paramString);

		RequestConfig.Builder requestConfig = RequestConfig.custom();
		// Only the connect and pool-lease timeouts are set, 3000 ms each; reading the reply has no
		// limit set here.
		requestConfig.setConnectTimeout(3 * 1000);
		requestConfig.setConnectionRequestTimeout(3 * 1000);
		httpGet.setConfig(requestConfig.build());

		try {
			final CloseableHttpResponse response = httpclient.execute(httpGet);
			System.out.println(response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("MPB", "Error " + statusCode);
				response.close();
				return false;
			}

			final HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			if (is != null) {
				Reader reader = new InputStreamReader(is);
				BufferedReader in = new BufferedReader(reader);
				String line;
				StringBuilder data = new StringBuilder();

				// readLine drops line terminators, so a multi-line body is joined with no
				// separator.
				while ((line = in.readLine()) != null) {
					data.append(line);
				}

				EntityUtils.consume(entity); // Stream is automatically closed.
				response.close();

				ret = data.toString().equals("Hello!");
			} else {
				response.close();
				ret = false;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sends op=command&name=pkg, URL-encoded as UTF-8, so "hola mundo" goes out as
	 * name=hola+mundo. Returns true for a 200 reply with a body stream; the body is read and
	 * discarded, never checked.
	 */
	public boolean doCommand(String command, String pkg) {
		boolean ret = false;

		// Add your data
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("op", command));
		params.add(new BasicNameValuePair("name", pkg));

		String paramString = URLEncodedUtils.format(params, "utf-8");

		CloseableHttpClient httpclient = HttpClients.createDefault();

		HttpGet httpGet = new HttpGet(mUrl + paramString);

		RequestConfig.Builder requestConfig = RequestConfig.custom();
		requestConfig.setConnectTimeout(3 * 1000);
		requestConfig.setConnectionRequestTimeout(3 * 1000);
		httpGet.setConfig(requestConfig.build());

		// Execute HTTP Get Request
		try {
			final CloseableHttpResponse response = httpclient.execute(httpGet);
			System.out.println(response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("MPB", "Error " + statusCode);
				response.close();
				return false;
			}
			final HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			if (is == null) {
				response.close();
				ret = false;
			} else {
				EntityUtils.consume(entity); // Stream is automatically closed.
				response.close();
				ret = true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Fetches op=INFO and parses the body as JSON into a DataPacket. Returns null on a non-200
	 * reply, on a missing body, or on any exception, JSON parse errors included, since the catch
	 * takes Exception.
	 */
	public DataPacket getInfo() {
		// Add your data
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("op", MoteTypes.INFO.name()));
		String paramString = URLEncodedUtils.format(params, "utf-8");

		CloseableHttpClient httpclient = HttpClients.createDefault();

		HttpGet httpGet = new HttpGet(mUrl + paramString);

		RequestConfig.Builder requestConfig = RequestConfig.custom();
		requestConfig.setConnectTimeout(3 * 1000);
		requestConfig.setConnectionRequestTimeout(3 * 1000);
		httpGet.setConfig(requestConfig.build());

		// Execute HTTP Get Request

		DataPacket ret = null;
		try {
			final CloseableHttpResponse response = httpclient.execute(httpGet);
			System.out.println(response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("MPB", "Error " + statusCode);
				response.close();
				return null;
			}
			final HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			if (is != null) {
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(is);

				ret = gson.fromJson(reader, DataPacket.class);

				EntityUtils.consume(entity); // Stream is automatically closed.
				response.close();
			} else {
				response.close();
				ret = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Executes a GET on url; a non-200 reply returns null, and the finally block closes the
	 * response on both paths. Failures of execute propagate to the caller as exceptions.
	 */
	private static InputStream retrieveConnection(String url) throws ClientProtocolException, IOException {

		InputStream content = null;
		CloseableHttpClient httpclient = HttpClients.createDefault();

		HttpGet httpGet = new HttpGet(url);
		CloseableHttpResponse response = httpclient.execute(httpGet);
		try {
			System.out.println(response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {

				Log.w("MPB", "Error " + statusCode + " for URL " + url);

				return null;

			}

			HttpEntity entity = response.getEntity();
			content = entity.getContent();
			EntityUtils.consume(entity); // Stream is automatically closed.

		} finally {
			response.close();
		}

		return content;

	}

	/**
	 * GET with a 6000 ms connect timeout; on 200 it returns the live entity stream for the caller
	 * to read and close. A non-200 reply returns null, and an IOException aborts the request and
	 * also returns null.
	 */
	private static InputStream retrieveStream(String url) {
		InputStream content = null;
		HttpParams httpParameters = new BasicHttpParams();
		// set the timeout in milliseconds until a connection is established
		int timeoutConnection = 6000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		HttpGet getRequest = new HttpGet(url);

		try {

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {

				Log.w("MPB", "Error " + statusCode + " for URL " + url);

				return null;

			}

			HttpEntity getResponseEntity = getResponse.getEntity();

			content = getResponseEntity.getContent();

		} catch (IOException e) {

			getRequest.abort();

			e.printStackTrace();
		}

		return content;

	}

	/**
	 * Reads the whole stream as UTF-8, up to bufferSize chars per read, until read returns -1,
	 * then closes the reader. Encoding and I/O errors are swallowed, so a failure partway returns
	 * the text read so far, possibly an empty string.
	 */
	public static String slurp(final InputStream is, final int bufferSize) {
		final char[] buffer = new char[bufferSize];
		final StringBuilder out = new StringBuilder();
		try {
			final Reader in = new InputStreamReader(is, "UTF-8");
			try {
				for (;;) {
					int rsz = in.read(buffer, 0, buffer.length);
					if (rsz < 0) {
						break;
					}
					out.append(buffer, 0, rsz);
				}
			} finally {
				in.close();
			}
		} catch (UnsupportedEncodingException ex) {
		} catch (IOException ex) {
		}
		return out.toString();
	}
}
