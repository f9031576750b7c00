package com.melrilio.ucdealer.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.LogUtil;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnHTTPRequest {
	/**
	 * Key under which doGet and doGetHeader1 put the response body text; doGetHeader1 also uses it
	 * in its failure envelope.
	 */
	public static final String KEY_RESULT = "result";
	/**
	 * Last POST request built by doPostCarLogin, doPostHeader or doPostCheckPubCarResult, kept so
	 * closeConn can abort it from another thread. It stays set after the request finishes and is
	 * only cleared by closeConn.
	 */
	private static HttpPost httppost;

	/**
	 * Overwritten with the most recent body text read by doGetHeader1, doPostHeader or
	 * doPostCheckPubCarResult; being static, it is shared by all threads and keeps the value from
	 * whichever of those calls wrote last.
	 */
	private static String out;
	/**
	 * Key for the numeric status in every result: 0 on the success paths that set it, a
	 * ConnConstant code on failure. These key fields are non-final statics, so reassigning one
	 * changes the key used by every method.
	 */
	private static String returnCode = "returncode";
	/**
	 * Key whose meaning depends on the method: a status text in the error envelopes, but on
	 * success several methods put a cookie string, a scraped page value, a raw body or a Base64
	 * body under it instead.
	 */
	private static String message = "message";
	/**
	 * Holds the same text as KEY_COOKIE, so doGet (which uses KEY_COOKIE) and the other methods
	 * (which use this field) write cookies under one key that callers can read uniformly.
	 */
	private static String resCookie = "cookie";
	public static String KEY_COOKIE = "cookie";
	/**
	 * Only doGet writes this key, storing the raw response bytes, or an empty array when no body
	 * was read.
	 */
	public static String KEY_BYTE = "byte";

	/**
	 * Aborts the request held in httppost, so an execute blocked on that request fails with an
	 * IOException that the POST method's catch blocks turn into an error result. Clearing the
	 * field afterwards makes a second call a no-op. It takes no lock, so it can run while a
	 * synchronized POST method holds the class monitor.
	 */
	public static void closeConn() {
		if (httppost != null) {
			httppost.abort();
			httppost = null;
		}
	}

	/**
	 * Tolerates null and logs an IOException instead of throwing, so a failed close inside a
	 * finally block cannot replace the value or exception already on its way out of the caller.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送GET请求
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            GET 参数
	 * @return org.json.JSONObject
	 */
	public static JSONObject doGet(String url, Map<String, String> params) {
		// Passes a null header map, so only the client's own default headers are sent.
		return doGet(url, params, null);
	}

	/**
	 * Sends one GET and reports through one of two shapes. When the status is 200 and the body
	 * parses as a JSON object, that object is returned untouched. Otherwise an envelope with
	 * returncode, message, result text, cookie and raw bytes is built after the finally block. A
	 * 200 whose body is not JSON therefore still reports returncode 0 with the text under
	 * KEY_RESULT, so callers must check which shape they received.
	 */
	public static JSONObject doGet(String url, Map<String, String> params,
			Map<String, String> header) {
		// These defaults are what the envelope reports for a 200 with no entity: code 0, the
		// normal-response text, an empty result and cookie, and the empty byte array below.
		int res_returncode = 0;
		String result = "";
		byte[] result_byte = new byte[0];
		String res_message = "服务器正常返回";
		String res_cookie = "";
		JSONObject jsonObject = new JSONObject();
		// A new client per call. It is discarded in finally, so nothing set on it, cookies
		// included, survives to the next request.
		HttpClient httpClient = getHttpClient();

		// SO_TIMEOUT bounds each wait for data while reading the response, and CONNECTION_TIMEOUT
		// bounds establishing the TCP connection. Both use the same constant and are set on this
		// client only.
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		try {
			HttpGet httpGet;
			// A null map sends the URL unchanged. An empty map still takes this branch and yields
			// the URL followed by a bare "?".
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				// Percent-encodes names and values as UTF-8 and joins them with "&", in the map's
				// iteration order; for example {"q":"a b","n":"1"} can give "q=a+b&n=1".
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url + "?"
						+ param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());
			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			// Loops header.size() times over one iterator, so each key is visited exactly once.
			// addHeader appends, so a name that also appears among the client defaults is sent
			// twice rather than replaced.
			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					// Logs each header with its name as the log tag, so header values such as
					// cookies appear in the system log.
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			// Blocks until the status line and headers arrive, bounded by the timeouts above; with
			// the default settings, a redirect to a GET is followed before this returns.
			HttpResponse response = httpClient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success: a 201 or 204, or a redirect the client did not
			// follow, goes to the error branch.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// The entity stream can be read once, so the bytes are taken first and decoded
					// to UTF-8 text from that copy; this lets the envelope carry both the text and
					// the raw bytes.
					result_byte = EntityUtils.toByteArray(entity);
					result = new String(result_byte, HTTP.UTF_8);
					// Collects the Set-Cookie headers of this one response, with the header name
					// matched case-insensitively.
					StringBuilder cookiesb = new StringBuilder("");
					Header[] headers = response.getAllHeaders();
					for (int i = 0; i < headers.length; i++) {
						Header header_i = headers[i];
						if ("Set-Cookie".equalsIgnoreCase(header_i.getName())) {
							cookiesb.append(header_i.getValue());
							cookiesb.append(";");
						}
					}
					// Drops the trailing separator. For example, headers "a=1; Path=/" and "b=2"
					// build "a=1; Path=/;b=2;" and become "a=1; Path=/;b=2".
					if (cookiesb.length() > 0) {
						res_cookie = cookiesb.substring(0, cookiesb.length() - 1);
					}
					LogUtil.i(ConnHTTPRequest.class, "返回值....." + result);
					try {
						// Returning here skips the envelope, so on this path the caller gets no
						// returncode, cookie or byte key unless the server sent them, and the
						// collected cookies are discarded. The finally block still shuts the
						// client down after the return value is fixed.
						jsonObject = new JSONObject(result);
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				// Any status other than 200 keeps the empty result, cookie and byte defaults.
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			// Runs on every exit, including the early return of parsed JSON. Shutting the manager
			// down closes this call's pooled connections and discards the client together with its
			// cookie store.
			httpClient.getConnectionManager().shutdown();
		}
		// Rebuilds the result from scratch, so a partly filled object from the try block never
		// leaks into the envelope.
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);
			jsonObject.put(KEY_RESULT, result);
			jsonObject.put(KEY_COOKIE, res_cookie);
			jsonObject.put(KEY_BYTE, result_byte);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 发送GET请求
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            GET 参数
	 * @return org.json.JSONObject
	 */
	public static JSONObject doGetHeader(String url,
			Map<String, String> params, Map<String, String> header) {
		// Builds and sends the GET as doGet does. A 200 JSON body, however, is returned with
		// returncode forced to 0 and the cookie key set from this response's Set-Cookie headers,
		// overwriting any same-named keys the server sent: for example, {"returncode":3,"x":1}
		// comes back with returncode 0, x 1 and an empty cookie. Every other outcome gets the
		// two-key envelope.
		int res_returncode = 0;
		String res_message = "服务器正常返回";
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = getHttpClient();

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url + "?"
						+ param_conentent);
				Log.i("", "xxxget请求最终形式----" + url + "?" + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);
			Log.i("", "wwww----" + response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// EntityUtils.toString uses the charset declared in the response Content-Type
					// when there is one, and falls back to UTF-8 only when none is declared.
					String result = EntityUtils.toString(entity, HTTP.UTF_8);
					Log.i("", "kkkkkkkkkkkkk-----000000--" + result);

					LogUtil.i(ConnHTTPRequest.class, "返回值....." + result);
					try {
						// Cookies are gathered before parsing so they can be merged into the
						// server's object.
						StringBuilder cookiesb = new StringBuilder("");
						Header[] headers = response.getAllHeaders();
						for (int i = 0; i < headers.length; i++) {
							Header header_i = headers[i];
							if ("Set-Cookie".equalsIgnoreCase(header_i
									.getName())) {
								cookiesb.append(header_i.getValue());
								cookiesb.append(";");
							}
						}
						String res_cookie = "";
						if (cookiesb.length() > 0) {
							res_cookie = cookiesb.substring(0,
									cookiesb.length() - 1);
						}

						// Parsing happens after the cookie scan, so when the body is not JSON the
						// cookies are lost along with the body.
						jsonObject = new JSONObject(result);
						jsonObject.put(returnCode, 0);
						jsonObject.put(resCookie, res_cookie + "");
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Unlike doGet's envelope, this one carries only returncode and message, never the body or
		// the cookie.
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Builds a new client with its own thread-safe pool, HTTP on port 80 and HTTPS on port 443.
	 * The caller owns the client and must shut its connection manager down, which every caller
	 * here does in finally.
	 */
	private static DefaultHttpClient getHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream initializes an empty keystore. An uninitialized KeyStore
			// would make the SSLSocketFactory constructor fail.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			// The browser-compatible verifier accepts a wildcard certificate name such as
			// *.example.com for hosts with extra subdomain levels, for example a.b.example.com.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			// HTTP/1.1 and UTF-8 are set as protocol defaults, so entities that name no charset of
			// their own are encoded as UTF-8.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// A pooled, thread-safe manager. Its pool belongs to this one client only and ends
			// with the shutdown in the caller.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Hands HttpClient TLS sockets from its own SSLContext, validated by the platform's default
	 * trust managers, instead of the empty keystore passed to the parent constructor, then checks
	 * the host name with the configured verifier.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * This initializer runs after super(truststore) returns and before the rest of the
		 * constructor body. A NoSuchAlgorithmException thrown here is allowed because the
		 * constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			// The parent requires a truststore. The empty one satisfies it, but sockets come from
			// sslContext because both createSocket variants are overridden.
			super(truststore);

			// 使用系统默认信任的证书校验服务器
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initializing with a null keystore selects the platform's default set of trusted
			// certificate authorities.
			tmf.init((KeyStore) null);

			// Null key managers mean no client certificate is offered; a null SecureRandom selects
			// the default source.
			sslContext.init(null, tmf.getTrustManagers(), null);

		}

		/**
		 * Used when TLS is layered over an already connected plain socket. Verification fails with
		 * an SSLException on a host name mismatch before the socket is handed back, and the
		 * request methods report that as a server error.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		/**
		 * Returns an unconnected socket from the same context, so HTTPS connections opened this
		 * way also use the platform trust managers rather than the empty store given to the
		 * parent.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Posts params as a UTF-8 form with the given headers. On a 200 with a body it returns
	 * returncode 0 with the message key holding the client's cookies, not a status text, and the
	 * response body is never read. Being synchronized static, it waits for the class lock held by
	 * the other synchronized POST methods.
	 */
	public synchronized static JSONObject doPostCarLogin(int website,
			String url, Map<String, String> params, Map<String, String> header) {
		JSONObject jsonObject = new JSONObject();
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		DefaultHttpClient httpclient = getHttpClient();
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		try {
			Log.i("", "zzz========" + url);
			// Stored in the static field before executing, so closeConn, which takes no lock, can
			// abort this request from another thread.
			httppost = new HttpPost(url);
			httppost = new HttpPost(url);

			// Headers are attached before the form entity is set. The entity supplies its own
			// Content-Type, so a Content-Type passed in this map is sent in addition to it.
			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httppost.addHeader(key, header.get(key));
				}
			}

			// Fields go in the map's iteration order; a null or empty map produces an empty form
			// body.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (params != null) {
				Iterator<String> iter = params.keySet().iterator();
				for (int i = 0; i < params.size(); i++) {
					String key = iter.next();
					nameValuePairs.add(new BasicNameValuePair(key, params
							.get(key)));
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key);
				}
			}
			// The form entity percent-encodes each pair as UTF-8 and labels the body
			// application/x-www-form-urlencoded with that charset.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			Log.i("", "zzz=======状态码"
					+ response.getStatusLine().getStatusCode());
			LogUtil.i(ConnHTTPRequest.class, "返回状态码:"
					+ response.getStatusLine().getStatusCode());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					StringBuilder cookiesb = new StringBuilder("");
					// Reads the client's cookie store rather than the response headers, so the
					// result holds every cookie the client accepted during this one execute.
					// Because the client is new, nothing older can appear.
					List<Cookie> cookies = httpclient.getCookieStore()
							.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie_i = cookies.get(i);
						// Joins only name and value: for example, cookies JSESSIONID=1 and uid=7
						// give "JSESSIONID=1;uid=7" after the trailing separator is removed.
						cookiesb.append(cookie_i.getName() + "="
								+ cookie_i.getValue());
						cookiesb.append(";");
					}

					String res_cookie = "";
					if (cookiesb.length() > 0) {
						res_cookie = cookiesb.substring(0,
								cookiesb.length() - 1);
					}
					// The message key carries the cookie string here, unlike the envelope below,
					// where it carries a status text.
					jsonObject = new JSONObject();
					jsonObject.put(returnCode, 0);
					jsonObject.put(message, res_cookie);
					return jsonObject;
				}
			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "Exception:" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Reached on failure, and also on a 200 without an entity, which reports code 0 and the
		// normal message with no cookies.
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends a GET like doGet, but on a 200 with a body it returns returncode 0, the full cookie
	 * description under message and the body text under KEY_RESULT, without parsing the body. The
	 * body is also copied into the static out field.
	 */
	public static JSONObject doGetHeader1(String url,
			Map<String, String> params, Map<String, String> header) {
		int res_returncode = 0;
		String res_message = "服务器正常返回";
		JSONObject jsonObject = new JSONObject();
		// Null until a body has been read, which lets the envelope tell "no body" apart from an
		// empty body.
		String res_out = null;
		DefaultHttpClient httpClient = getHttpClient();
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				// Adds "?" only when there is something to append: an empty map leaves the URL
				// unchanged, while {"a":"1"} gives url?a=1.
				if (!TextUtils.isEmpty(param_conentent)) {
					url = url + "?";
				}
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url
						+ param_conentent);
				Log.i("", "xxxget请求最终形式----" + url + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);
			Log.i("", "wwww----" + response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					res_out = EntityUtils.toString(entity, HTTP.UTF_8);
					// Shared with other methods and threads; a later call overwrites it.
					out = res_out;

					Log.i("", "ppppppppppppppp-------" + res_out);

					LogUtil.i(ConnHTTPRequest.class, "返回值....." + res_out);
					try {
						// Each cookie contributes name=value, domain and path. For example,
						// sid=abc for domain .x.com and path / becomes
						// "sid=abc;domain=.x.com;path=/".
						StringBuilder cookiesb = new StringBuilder("");
						List<Cookie> cookies = httpClient.getCookieStore()
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie_i = cookies.get(i);
							cookiesb.append(cookie_i.getName() + "="
									+ cookie_i.getValue());
							cookiesb.append(";");
							cookiesb.append("domain=" + cookie_i.getDomain());
							cookiesb.append(";");
							cookiesb.append("path=" + cookie_i.getPath());
							cookiesb.append(";");
						}

						String res_cookie = "";
						if (cookiesb.length() > 0) {
							res_cookie = cookiesb.substring(0,
									cookiesb.length() - 1);
						}

						// Built from a fresh object, so only these three keys are present on
						// success.
						jsonObject = new JSONObject();
						jsonObject.put(returnCode, 0);
						jsonObject.put(message, res_cookie);
						jsonObject.put(KEY_RESULT, res_out);
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);
			// res_out holds only the body read by this call, if any. org.json drops the key when
			// res_out is null.
			jsonObject.put(KEY_RESULT, res_out);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * GETs an HTML page. On a 200 with a body it returns returncode 0, the client's cookies with
	 * domain and path, and, under message, a comma-joined string of values scraped by two regular
	 * expressions. Any other status, including a redirect the client does not follow, gives the
	 * error envelope.
	 */
	public static JSONObject doGetTaoCheHtml(String url,
			Map<String, String> params, Map<String, String> header) {
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		// Unlike the other GET methods, the success path fills this original object rather than
		// replacing it.
		JSONObject jsonObject = new JSONObject();
		DefaultHttpClient httpClient = getHttpClient();

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url + "?"
						+ param_conentent);
				Log.i("", "uuuuuuuuuuu请求最终形式----" + url + "?" + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);
			Log.i("", "wwww----" + response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, HTTP.UTF_8);

					try {
						// The cookie string is built as in doGetHeader1, with domain and path
						// added to each entry.
						StringBuilder cookiesb = new StringBuilder("");
						List<Cookie> cookies = httpClient.getCookieStore()
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie_i = cookies.get(i);
							cookiesb.append(cookie_i.getName() + "="
									+ cookie_i.getValue());
							cookiesb.append(";");
							cookiesb.append("domain=" + cookie_i.getDomain());
							cookiesb.append(";");
							cookiesb.append("path=" + cookie_i.getPath());
							cookiesb.append(";");
						}

						String res_cookie = "";
						if (cookiesb.length() > 0) {
							// Logs the same trimmed cookie string that is computed again just
							// below.
							Log.i("",
									"vvvvvvvvvvv------ooooo--=="
											+ cookiesb.substring(0,
													cookiesb.length() - 1));
						}

						if (cookiesb.length() > 0) {
							res_cookie = cookiesb.substring(0,
									cookiesb.length() - 1);
						}

						// Status and cookie are set before scraping, so a regex that finds nothing
						// still yields a result with code 0.
						jsonObject.put(returnCode, 0);
						jsonObject.put(resCookie, res_cookie + "");
						String value = "";

						// 取页面中 AppKey 与 AppValue 的值
						String regAppKeyValue = "(AppKey\".*?value=\"(.+)\".+\\s*.+AppValue\".*?value=\"(.+)\")";
						Pattern p1 = Pattern.compile(regAppKeyValue);
						Matcher m1 = p1.matcher(result);
						while (m1.find()) {
							value = m1.group(2) + "," + m1.group(3);
						}
						// 取页面中 IP 形式的 value
						String regip = "(value=\"(\\b([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\b)\")";
						Pattern p2 = Pattern.compile(regip);
						Matcher m2 = p2.matcher(result);
						while (m2.find()) {
							value = value + "," + m2.group(2);
							Log.i("",
									"uuuuuuuuuuuuu----yyyyyy--===" + value);
						}
						// An empty string when neither pattern matched; appending "" leaves the
						// value unchanged.
						jsonObject.put(message, value + "");
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same form POST as doPostCarLogin. On a 200 with a body it reads the body into the static out
	 * field and returns returncode 0, the normal message, and, under the cookie key, the client's
	 * cookies in name=value;domain=...;path=... form.
	 */
	public synchronized static JSONObject doPostHeader(String url,
			Map<String, String> params, Map<String, String> header) {
		JSONObject jsonObject = new JSONObject();
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		DefaultHttpClient httpclient = getHttpClient();
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		try {
			// Stored in the static field before the entity is set, so closeConn can abort this
			// request too.
			httppost = new HttpPost(url);
			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httppost.addHeader(key, header.get(key));
				}
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (params != null) {
				Iterator<String> iter = params.keySet().iterator();
				for (int i = 0; i < params.size(); i++) {
					String key = iter.next();
					nameValuePairs.add(new BasicNameValuePair(key, params
							.get(key)));
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
				}
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			Log.i("", "zzz=======状态码"
					+ response.getStatusLine().getStatusCode());
			LogUtil.i(ConnHTTPRequest.class, "返回状态码:"
					+ response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Reading the body here fills the shared out field; the returned object does
					// not include the body.
					out = EntityUtils.toString(entity, HTTP.UTF_8);

					StringBuilder cookiesb = new StringBuilder("");
					List<Cookie> cookies = httpclient.getCookieStore()
							.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie_i = cookies.get(i);
						cookiesb.append(cookie_i.getName() + "="
								+ cookie_i.getValue());
						cookiesb.append(";");
						cookiesb.append("domain=" + cookie_i.getDomain());
						cookiesb.append(";");
						cookiesb.append("path=" + cookie_i.getPath());
						cookiesb.append(";");
					}

					String res_cookie = "";
					if (cookiesb.length() > 0) {
						res_cookie = cookiesb.substring(0,
								cookiesb.length() - 1);
					}

					// Written to the object created at the top of the method, so on success it
					// holds exactly these three keys.
					jsonObject.put(returnCode, 0);
					jsonObject.put(resCookie, res_cookie + "");
					jsonObject.put(message, res_message);
					return jsonObject;
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "Exception:" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends a GET like doGet. On a 200 with a body it returns an object whose only key is message,
	 * holding the raw body text, with no returncode. A caller can recognise success only by
	 * returncode being absent.
	 */
	public static JSONObject doGetTaoCheSalerId(String url,
			Map<String, String> params, Map<String, String> header) {
		int res_returncode = 0;
		String res_message = "服务器正常返回";
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = getHttpClient();

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				// Logs the final URL without a prefix label.
				LogUtil.i(ConnHTTPRequest.class, url + "?" + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, HTTP.UTF_8);
					try {
						// A fresh object whose one key is message; put can fail here only for a
						// null key, so this path returns in practice.
						jsonObject = new JSONObject();
						jsonObject.put(message, result);

						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * GETs an HTML form page. On a 200 with a body it returns the client's cookies and, under
	 * message, the value of the hidden __RequestVerificationToken field. No returncode key is set
	 * on that path.
	 */
	public static JSONObject doGetHtml(String url, Map<String, String> params,
			Map<String, String> header) {
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		JSONObject jsonObject = new JSONObject();
		DefaultHttpClient httpClient = getHttpClient();

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				// No log line is written for a request that carries parameters.
				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				Log.i("", "hhhhhhh----url----====" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, HTTP.UTF_8);
					// The trim is applied only to the logged copy; the regex below sees the
					// untrimmed body.
					Log.i("", "hhhhhhh----00----====" + result.trim());
					try {
						StringBuilder cookiesb = new StringBuilder("");
						List<Cookie> cookies = httpClient.getCookieStore()
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie_i = cookies.get(i);
							cookiesb.append(cookie_i.getName() + "="
									+ cookie_i.getValue());
							cookiesb.append(";");
						}

						String res_cookie = "";
						if (cookiesb.length() > 0) {
							res_cookie = cookiesb.substring(0,
									cookiesb.length() - 1);
						}

						// Set before scraping, so a page without the token still returns its
						// cookies, with no message key.
						jsonObject.put(resCookie, res_cookie + "");
						// 取页面中 __RequestVerificationToken 的值
						String regToken = "(name=\"__RequestVerificationToken\"\\stype=\"hidden\"\\svalue=\"(.+)\")";
						Pattern p1 = Pattern.compile(regToken);
						Matcher m1 = p1.matcher(result);
						while (m1.find()) {
							jsonObject.put(message, m1.group(2));
						}

						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * GETs a page and, on a 200 with a body, returns an object holding only the scraped subID
	 * value under message. A page without that input yields an empty object, and neither case sets
	 * a returncode.
	 */
	public static JSONObject doGetHeaderHtml(String url,
			Map<String, String> params, Map<String, String> header) {

		int res_returncode = 0;
		String res_message = "服务器正常返回";
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = getHttpClient();

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url + "?"
						+ param_conentent);
				Log.i("", "uuuuuuuuuuu请求最终形式----" + url + "?" + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);
			Log.i("", "wwww----" + response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, HTTP.UTF_8);

					try {
						// Matches an input with attributes in the order type, name, value, and
						// requires "/>" right after the closing quote, so a space before the slash
						// prevents a match. Group 1 is greedy within the line, and the last match
						// wins.
						String regstr = "<input\\s+type=\"hidden\"\\s+name=\"subID\"\\s+value=\"(.+)\"/>";
						Pattern pp = Pattern.compile(regstr);
						Matcher mm = pp.matcher(result);
						while (mm.find()) {
							jsonObject.put(message, mm.group(1));
						}

						// Always returns an object here once the body is read, even when no match
						// filled it.
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Posts params as a UTF-8 form without extra headers and returns the server's JSON object as
	 * is on a 200. The body is also kept in the shared out field.
	 */
	public synchronized static JSONObject doPostCheckPubCarResult(String url,
			Map<String, String> params, String postData) {
		JSONObject jsonObject = new JSONObject();
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		HttpClient httpclient = getHttpClient();
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		try {
			// Stored in the static field so closeConn can abort it.
			httppost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (params != null) {
				Iterator<String> iter = params.keySet().iterator();
				for (int i = 0; i < params.size(); i++) {
					String key = iter.next();
					nameValuePairs.add(new BasicNameValuePair(key, params
							.get(key)));
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
				}
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			Log.i("", "zzz=======状态码"
					+ response.getStatusLine().getStatusCode());
			LogUtil.i(ConnHTTPRequest.class, "返回状态码:"
					+ response.getStatusLine().getStatusCode());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					out = EntityUtils.toString(entity, HTTP.UTF_8);
					// A body that is not a JSON object throws JSONException, which the final
					// Exception clause turns into the server-error envelope. A 200 without an
					// entity gives the envelope with code 0.
					jsonObject = new JSONObject(out);
					return jsonObject;
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "Exception:" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends postData as the raw request body through HttpURLConnection, with params used as
	 * request headers rather than form fields. Only a 302 reply continues: the method then
	 * re-posts the same body to the Location target and returns the second response Base64-encoded
	 * under message, with the redirect target under the cookie key.
	 */
	public synchronized static JSONObject doPostCarDataGanji(String url,
			Map<String, String> params, String postData) {
		JSONObject jsonObject = new JSONObject();
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		HttpClient httpclient = getHttpClient();
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		// Declared outside the try so the finally block can close whichever streams were opened,
		// on both the first and the redirected connection.
		DataOutputStream dos = null;
		DataOutputStream dosRed = null;
		InputStream input = null;
		InputStream inputRed = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Both timeouts are 10000 ms and are fixed here instead of taken from ConnConstant.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty(
					"user-agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
			// Automatic redirects are turned off so the 302 and its Location header reach this
			// code.
			conn.setInstanceFollowRedirects(false);
			if (params != null) {
				Iterator<String> iter = params.keySet().iterator();
				for (int i = 0; i < params.size(); i++) {
					String key = iter.next();
					// Each map entry is set as a request header, replacing any earlier value for
					// that name, including the connection and user-agent values above.
					conn.setRequestProperty(key, params.get(key));
				}
			}

			// Opening the output stream starts the connection. postData.getBytes() uses the
			// platform default charset, and a null postData throws here, which is reported as a
			// server error.
			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(postData.getBytes());
			dos.flush();
			if (conn != null) {
				// getResponseCode completes the request. getInputStream then throws for a status
				// of 400 or above, so those replies go to the Exception clause rather than the
				// else branches.
				int responseCode = conn.getResponseCode();
				input = conn.getInputStream();
				if (input != null) {
					// Only a 302 continues; a direct 200 or any other 2xx or 3xx status from the
					// first request is reported as a server error.
					if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY) {
						// 手动跟随 302 跳转，并带上返回的 cookie 重新提交
						String UrlLocation = conn.getHeaderField("Location");
						String cookie = conn.getHeaderField("Set-Cookie");

						URL requestUrl;
						// Any value starting with "http", including https, is used as is; anything
						// else is treated as a path on a fixed host.
						if (!UrlLocation.startsWith("http"))
							requestUrl = new URL("http://wap.ganji.com" + UrlLocation);
						else
							requestUrl = new URL(UrlLocation);
						// The second connection repeats the first setup but follows any further
						// redirects automatically.
						conn = (HttpURLConnection) requestUrl.openConnection();
						conn.setReadTimeout(10000);
						conn.setConnectTimeout(10000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("connection", "keep-alive");
						conn.setRequestProperty(
								"user-agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
						conn.setInstanceFollowRedirects(true);
						if (params != null) {
							Iterator<String> iter = params.keySet().iterator();
							for (int i = 0; i < params.size(); i++) {
								String key = iter.next();
								conn.setRequestProperty(key, params.get(key));
							}
						}
						// The saved value is sent as a request header named Set-Cookie, exactly as
						// received.
						conn.setRequestProperty("Set-Cookie", cookie);
						dosRed = new DataOutputStream(
								conn.getOutputStream());
						dosRed.write(postData.getBytes());
						dosRed.flush();
						if (conn != null) {
							// Here the input stream is requested before the status, so a
							// 400-or-higher reply throws before the check below.
							inputRed = conn.getInputStream();
							if (inputRed != null) {
								int responseCodeRed = conn.getResponseCode();
								// A second reply other than 200 sets nothing, so control reaches
								// the envelope with code 0 and the normal message.
								if (responseCodeRed == HttpStatus.SC_OK) {

									String returnValue = "";
									try {
										// Base64.DEFAULT inserts a line break every 76 output
										// characters, so callers decoding the message must accept
										// embedded newlines.
										returnValue = new String(Base64
												.encodeToString(
														CommonUtil
																.input2byte(inputRed),
														Base64.DEFAULT));
										jsonObject = new JSONObject();
										jsonObject.put(returnCode, 0);
										jsonObject.put(message, returnValue);
										// This key carries the redirect target, not a cookie.
										jsonObject.put(resCookie,
												UrlLocation + "");

										return jsonObject;
									} catch (Exception e1) {
										res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
										res_message = "服务器返回异常";
										e1.printStackTrace();
									}

								}
							}
						}
					} else {
						res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
						res_message = "服务器返回异常";
					}
				} else {
					res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
					res_message = "服务器返回异常";
				}
			}
			// Closed on the non-returning path; closeQuietly in finally closes it again and logs
			// any error from that.
			dos.close();
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());

		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());

		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "Exception:" + e.getMessage());

		} finally {
			// Closes the redirected connection's streams first, then the original's; none of the
			// connections is disconnected here.
			closeQuietly(dosRed);
			closeQuietly(inputRed);
			closeQuietly(dos);
			closeQuietly(input);
			httpclient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends postData as the raw request body through HttpURLConnection, with params as request
	 * headers. On a 200 it returns returncode 0 and the whole response body Base64-encoded under
	 * message.
	 */
	public synchronized static JSONObject doPostCarData(String url,
			Map<String, String> params, String postData) {
		JSONObject jsonObject = new JSONObject();
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		HttpClient httpclient = getHttpClient();
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		// Declared outside the try so finally can disconnect it.
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream input = null;
		try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("charset", "UTF-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty(
					"user-agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
			if (params != null) {
				Iterator<String> iter = params.keySet().iterator();
				for (int i = 0; i < params.size(); i++) {
					String key = iter.next();
					conn.setRequestProperty(key, params.get(key));
				}
			}

			// The body bytes use the platform default charset, whatever the charset request header
			// says.
			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(postData.getBytes());
			dos.flush();
			if (conn != null) {
				// A status of 400 or above makes getInputStream throw, so those replies reach the
				// Exception clause instead of the else branch.
				int responseCode = conn.getResponseCode();
				input = conn.getInputStream();
				if (input != null) {
					// Only exactly 200 is accepted; other 2xx replies are reported as server
					// errors.
					if (responseCode == HttpStatus.SC_OK) {
						String returnValue = "";
						try {
							// Reads the whole stream into memory before encoding, so the response
							// size is limited only by available heap.
							returnValue = new String(Base64.encodeToString(
									CommonUtil.input2byte(input),
									Base64.DEFAULT));
							jsonObject = new JSONObject();
							jsonObject.put(returnCode, 0);
							jsonObject.put(message, returnValue);

							return jsonObject;
						} catch (Exception e1) {
							// If reading or encoding fails, control falls through to the result
							// built below, reported as 500.
							res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
							res_message = "服务器返回异常";
							e1.printStackTrace();
						}

					} else {
						res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
						res_message = "服务器返回异常";
					}
				} else {
					res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
					res_message = "服务器返回异常";
				}
			}
			dos.close();
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());

		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());

		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "Exception:" + e.getMessage());

		} finally {
			closeQuietly(dos);
			closeQuietly(input);
			// disconnect runs after the streams are closed and releases the connection even when
			// an exception escaped the try.
			if (conn != null) {
				conn.disconnect();
			}
			httpclient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * GETs a URL with redirects disabled and treats only a 302 as success. It returns returncode
	 * 0, the client's cookies as name=value pairs, and the Location header under "location". Any
	 * other status, 200 included, gives the server-error envelope.
	 */
	public static JSONObject doGetTaoCheHeaderLocation(String url,
			Map<String, String> params, Map<String, String> header) {
		int res_returncode = 0;
		String res_message = "服务器正常返回";

		JSONObject jsonObject = new JSONObject();
		DefaultHttpClient httpClient = getHttpClient();
		// Disabling redirect handling makes execute return the 302 itself instead of following it.
		httpClient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS,
				false);
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);

		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, ConnConstant.REQUESR_TIME_OUT);
		LogUtil.i(ConnHTTPRequest.class, "请求资源url: " + "  " + url);
		try {
			HttpGet httpGet;
			if (params != null) {
				List<NameValuePair> params_list = new LinkedList<NameValuePair>();
				Set<String> keys = params.keySet();
				Iterator<String> iter = keys.iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					LogUtil.i(ConnHTTPRequest.class, "参数:key ：" + key
							+ "    value ：" + params.get(key));
					params_list.add(new BasicNameValuePair(key, params.get(key)));
				}
				String param_conentent = URLEncodedUtils.format(params_list,
						"UTF-8");

				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url + "?"
						+ param_conentent);
				Log.i("", "xxxget请求最终形式----" + url + "?" + param_conentent);

				httpGet = new HttpGet(new StringBuilder().append(url)
						.append("?").append(param_conentent).toString());

			} else {
				LogUtil.i(ConnHTTPRequest.class, "参数:++++++++++" + url);
				httpGet = new HttpGet(url);
			}

			if (header != null) {
				Iterator<String> iter = header.keySet().iterator();
				for (int i = 0; i < header.size(); i++) {
					String key = iter.next();
					Log.i(key, header.get(key));
					httpGet.addHeader(key, header.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpGet);

			int statusCode = response.getStatusLine().getStatusCode();
			// Success here means the redirect reply; a page served directly with 200 counts as an
			// error.
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// The body is read and discarded.
					EntityUtils.toString(entity, HTTP.UTF_8);
					try {
						StringBuilder cookiesb = new StringBuilder("");
						List<Cookie> cookies = httpClient.getCookieStore()
								.getCookies();
						// The client is new, so the store holds only cookies accepted from this
						// single 302 reply.
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie_i = cookies.get(i);
							cookiesb.append(cookie_i.getName() + "="
									+ cookie_i.getValue());
							cookiesb.append(";");
						}

						String res_cookie = "";
						if (cookiesb.length() > 0) {
							res_cookie = cookiesb.substring(0,
									cookiesb.length() - 1);
						}

						String Location = "";
						Header[] headers = response.getAllHeaders();
						for (int i = 0; i < headers.length; i++) {
							Header header_i = headers[i];
							// The header name is compared case-sensitively; a lower-case
							// "location" header is not found, and the result then carries an empty
							// string. The first match wins.
							if (header_i.getName().equals("Location")) {
								Location = header_i.getValue();
								break;
							}
						}

						// A fresh object with exactly returncode, cookie and location; the message
						// key is absent on this path.
						jsonObject = new JSONObject();
						jsonObject.put(returnCode, 0);
						jsonObject.put(resCookie, res_cookie + "");
						jsonObject.put("location", Location);

						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
				res_message = "服务器返回异常";
			}
		} catch (ConnectionPoolTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (SocketTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "SocketTimeoutException:"
					+ e.getMessage());
		} catch (ConnectTimeoutException e) {
			res_returncode = ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS;
			res_message = "连接超时";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ConnectTimeoutException:"
					+ e.getMessage());
		} catch (ClientProtocolException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "ClientProtocolException:"
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "UnsupportedEncodingException:"
					+ e.getMessage());

		} catch (Exception e) {
			res_returncode = ConnConstant.LOCAL_SERVER_ERROR_STATUS;
			res_message = "服务器返回异常";
			e.printStackTrace();
			LogUtil.i(ConnHTTPRequest.class, "IOException:" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put(returnCode, res_returncode);
			jsonObject.put(message, res_message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
