/*
 * Static helpers that open HttpURLConnection objects for GET and POST requests, add query
 * parameters and headers, write request bodies, and hand back response streams or text. Every
 * request path goes through getHttpConnection, which sets identity encoding, timeouts and caching.
 * The create* methods then add headers and, for POST, write the body, and return the connection
 * before the response is read. The execute* methods call a create* method and take its input
 * stream, and their String variants pass that stream to IOUtil.readStringWithLine, which closes
 * it. Setup failures are caught inside, so callers must check for null results.
 */
package vn.garraren.app.adsungps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {
	public static void disableConnectionReuseIfNecessary() {
	}

	/**
	 * Connect and read timeouts in milliseconds used by the one-argument getHttpConnection. Each
	 * limit applies separately, so a request can wait up to 3 s to connect and then up to 3 s more
	 * for each blocking read.
	 */
	public static final int TIMEOUT_CONNECTION = 3000;// ms
	public static final int TIMEOUT_READ=3000;// ms
	public static HttpURLConnection getHttpConnection(String url) {
		if (url == null) {
			throw new IllegalArgumentException("'url' must not be null.");
		}

		HttpURLConnection con = null;
		try {
			HttpUtils.disableConnectionReuseIfNecessary();
			URL urltmp = new URL(url);
			if (url.startsWith("https://")) {
				HttpsURLConnection https = null;
				https = (HttpsURLConnection) urltmp.openConnection();
					con = https;
				
			} else {
				con = (HttpURLConnection) urltmp.openConnection();

			}
			// Asks the server for an uncompressed body, so the readers in IOUtil get plain bytes.
			con.setRequestProperty("Accept-Encoding", "identity");
			con.setConnectTimeout(TIMEOUT_CONNECTION);
			con.setReadTimeout(TIMEOUT_READ);
			con.setUseCaches(true);
		} catch (Exception e) {
		}

		return con;
	}
	/**
	 * Same as the one-argument version, except that timeout, in milliseconds, is used for both
	 * connect and read; by URLConnection rules, 0 means wait without limit.
	 */
	public static HttpURLConnection getHttpConnection(String url,int timeout) {
		if (url == null) {
			throw new IllegalArgumentException("'url' must not be null.");
		}

		HttpURLConnection con = null;
		try {
			HttpUtils.disableConnectionReuseIfNecessary();
			URL urltmp = new URL(url);
			if (url.startsWith("https://")) {
				HttpsURLConnection https = null;
				https = (HttpsURLConnection) urltmp.openConnection();
					con = https;
				
			} else {
				con = (HttpURLConnection) urltmp.openConnection();

			}
			con.setRequestProperty("Accept-Encoding", "identity");
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setUseCaches(true);
		} catch (Exception e) {
		}

		return con;
	}
	/**
	 * Returns the response body stream, or null if the connection could not be built or
	 * getInputStream threw. HttpURLConnection throws for network errors and for status codes of
	 * 400 and above. The caller owns the stream and must close it.
	 */
	public static InputStream executeHttpGETMethodStream(String url, HttpParamsList headerParams, HttpParamsList urlParams) {
		if (url == null) {
			throw new IllegalArgumentException("'url' must not be null.");
		}
		InputStream stream = null;
		try {
			HttpURLConnection con = createHttpGETUrlConnection(url, headerParams, urlParams);
			stream = con.getInputStream();
		} catch (Exception e) {
		}
		return stream;
	}

	/**
	 * Appends urlParams to the URL, opens it with the default timeouts, applies headerParams, and
	 * asks the server to close the connection after replying. Keys and values are joined exactly
	 * as given, so callers must pass text that is already URL-encoded. Returns null on any
	 * exception, including when getHttpConnection returned null.
	 */
	public static HttpURLConnection createHttpGETUrlConnection(String url, HttpParamsList headerParams, HttpParamsList urlParams) {
		HttpURLConnection con = null;
		try {
			String postParams = "";
			if (urlParams != null) {
				// The list starts with '&' only when the URL already contains '?' after its first
				// character; otherwise it starts with '?'.
				int idx = url.indexOf("?");
				boolean hasQuery = idx > 0;
				int count = 0;
				for (HttpParam p : urlParams) {
					String param = p.getKey() + "=" + (p.getValue());
					if (count == 0) {
						postParams = hasQuery ? "&" + param : "?" + param;
					} else {
						postParams += "&" + param;
					}
					count++;
				}
				url += postParams;
			}
			android.util.Log.w("HttpUtils", "executeHttpGETMethodStream->url=" + url);
			// Headers are applied only after the query is appended, because the connection is
			// bound to its URL when it is opened.
			con = HttpUtils.getHttpConnection(url);
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}
			// This is set after the caller's headers, so it replaces any Connection header they
			// passed.
			con.setRequestProperty("Connection", "close");
		} catch (Exception ex) {
			return null;
		}
		return con;
	}
	/**
	 * Same as the method above, except that timeout, in milliseconds, goes to getHttpConnection
	 * for both connect and read.
	 */
	public static HttpURLConnection createHttpGETUrlConnection(String url, HttpParamsList headerParams, HttpParamsList urlParams,int timeout) {
		HttpURLConnection con = null;
		try {
			String postParams = "";
			if (urlParams != null) {
				int idx = url.indexOf("?");
				boolean hasQuery = idx > 0;
				int count = 0;
				for (HttpParam p : urlParams) {
					String param = p.getKey() + "=" + (p.getValue());
					if (count == 0) {
						postParams = hasQuery ? "&" + param : "?" + param;
					} else {
						postParams += "&" + param;
					}
					count++;
				}
				url += postParams;
			}
			android.util.Log.w("HttpUtils", "executeHttpGETMethodStream->url=" + url);
			con = HttpUtils.getHttpConnection(url,timeout);
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}
			con.setRequestProperty("Connection", "close");
		} catch (Exception ex) {
			return null;
		}
		return con;
	}

	/**
	 * Returns the HTTP status and performs the request if it has not run yet. A connection that is
	 * not an HttpURLConnection, such as one for a file: URL, yields -1. Network errors propagate
	 * as IOException.
	 */
	public static int getResponseCode(URLConnection conn) throws IOException {
		if (HttpURLConnection.class.isInstance(conn)) {
			HttpURLConnection con = (HttpURLConnection) conn;
			return con.getResponseCode();
		} else if (HttpsURLConnection.class.isInstance(conn)) {
			HttpsURLConnection con = (HttpsURLConnection) conn;
			return con.getResponseCode();
		} else {
			return -1;
		}
	}

	/**
	 * Runs the GET and reads the whole body as text with line breaks kept; readStringWithLine
	 * closes the stream. Returns null when no stream was obtained, for example on an error status.
	 */
	public static String executeHttpGETMethod(String url, HttpParamsList headerParams, HttpParamsList urlParams) {
		if (url == null) {
			throw new IllegalArgumentException("'url' must not be null.");
		}
		InputStream stream = executeHttpGETMethodStream(url, headerParams, urlParams);
		return IOUtil.readStringWithLine(stream, true);
	}

	/**
	 * POST counterpart of executeHttpGETMethodStream. The body has already been written by
	 * createHttpPOSTUrlConnection, so getInputStream here only waits for and opens the reply.
	 */
	public static InputStream executeHttpPOSTMethodStream(String url, HttpParamsList headerParams, HttpParamsList bodyParams) {
		if (url == null) {
			throw new IllegalArgumentException("'url' must not be null.");
		}
		InputStream stream = null;
		try {
			HttpURLConnection con = createHttpPOSTUrlConnection(url, headerParams, bodyParams);
			stream = con.getInputStream();
		} catch (Exception e) {
		}
		return stream;
	}

	public static String executeHttpPOSTMethod(String url, HttpParamsList headerParams, HttpParamsList bodyParams) {
		// Unlike the GET variant, this also rejects an empty string, with the same message.
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("'url' must not be null.");
		}
		InputStream stream = executeHttpPOSTMethodStream(url, headerParams, bodyParams);
		return IOUtil.readStringWithLine(stream, true);
	}

	/**
	 * Sends bodyParams.toPostContent() encoded as UTF-8, with Content-Length set to the byte
	 * count; for example, the text café is 4 characters but 5 bytes. If bodyParams is null,
	 * nothing is written here and the request goes out when the caller first reads. Returns null
	 * on any exception.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, HttpParamsList bodyParams) {
		HttpURLConnection con = null;
		try {
			con = HttpUtils.getHttpConnection(url);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}

			// Must be set before getOutputStream, which throws a ProtocolException when output is
			// not enabled.
			con.setDoOutput(true);

			if (bodyParams != null) {
				String content = bodyParams.toPostContent();
				android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost params=" + content);
				byte[] bytes = content.getBytes("UTF-8");
				int contentLength = bytes.length;
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + contentLength);
				// Set just before getOutputStream because that call connects, and
				// setRequestProperty throws IllegalStateException on a connected instance.
				con.setRequestProperty("Content-Length", "" + contentLength);
				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(bytes);
				wr.flush();
				// Closing the wrapper closes the connection's output stream and completes the
				// body; the response is read later through getInputStream.
				wr.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return con;
	}
	/**
	 * Same as the method above, except that timeout, in milliseconds, applies to both connect and
	 * read.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, HttpParamsList bodyParams,int timeout) {
		HttpURLConnection con = null;
		try {
			con = HttpUtils.getHttpConnection(url,timeout);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}
			con.setDoOutput(true);

			if (bodyParams != null) {
				String content = bodyParams.toPostContent();
				android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost params=" + content);
				byte[] bytes = content.getBytes("UTF-8");
				int contentLength = bytes.length;
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + contentLength);
				con.setRequestProperty("Content-Length", "" + contentLength);
				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(bytes);
				wr.flush();
				wr.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return con;
	}

	/**
	 * Appends urlParams to the URL as createHttpGETUrlConnection does, then writes content as raw
	 * bytes with no Content-Length header. content.length is read without a null check, so a null
	 * content ends in the catch and the method returns null.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, HttpParamsList urlParams, byte[] content) {
		HttpURLConnection con = null;
		try {
			String postParams = "";
			if (urlParams != null) {
				int idx = url.indexOf("?");
				boolean hasQuery = idx > 0;
				int count = 0;
				for (HttpParam p : urlParams) {
					String param = p.getKey() + "=" + (p.getValue());
					if (count == 0) {
						postParams = hasQuery ? "&" + param : "?" + param;
					} else {
						postParams += "&" + param;
					}
					count++;
				}
				url += postParams;
			}
			con = HttpUtils.getHttpConnection(url);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}
			con.setDoOutput(true);
            android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + content.length);
				con.setRequestProperty("Content-Type", "application/json");
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryNx8fltdEXytGmTXy");
				
				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(content);
				wr.flush();
				wr.close();
		} catch (Exception ex) {
			return null;
		}
		return con;
	}

	/**
	 * Sends a string body as UTF-8 with Content-Type application/json and no query parameters or
	 * Content-Length. A null content sends a POST with nothing written here. Returns null on any
	 * exception.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, String content) {
		HttpURLConnection con = null;
		try {
			con = HttpUtils.getHttpConnection(url);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}

			con.setDoOutput(true);

			if (content != null) {
				String params = content.toString();
				android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost params=" + params);
				byte[] bytes = params.getBytes("UTF-8");
				int contentLength = bytes.length;
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + contentLength);

				con.setRequestProperty("Content-Type", "application/json");

				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(bytes);

				wr.flush();
				wr.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return con;
	}
	/**
	 * Same as the String-body variant, but it first appends urlParams to the URL. When a body is
	 * written, it also sets Connection: close after the caller's headers, which replaces any such
	 * header they passed.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, String content,HttpParamsList urlParams) {
		HttpURLConnection con = null;
		try {
			String postParams = "";
			if (urlParams != null) {
				int idx = url.indexOf("?");
				boolean hasQuery = idx > 0;
				int count = 0;
				for (HttpParam p : urlParams) {
					String param = p.getKey() + "=" + (p.getValue());
					if (count == 0) {
						postParams = hasQuery ? "&" + param : "?" + param;
					} else {
						postParams += "&" + param;
					}
					count++;
				}
				url += postParams;
			}
			con = HttpUtils.getHttpConnection(url);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}

			con.setDoOutput(true);

			if (content != null) {
				String params = content.toString();
				android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost params=" + params);
				byte[] bytes = params.getBytes("UTF-8");
				int contentLength = bytes.length;
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + contentLength);

				con.setRequestProperty("Content-Type", "application/json");
				con.setRequestProperty("Connection", "close");
				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(bytes);

				wr.flush();
				wr.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return con;
	}
	/**
	 * Same as the method above, except that timeout, in milliseconds, applies to both connect and
	 * read.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headerParams, String content,HttpParamsList urlParams,int timeout) {
		HttpURLConnection con = null;
		try {
			String postParams = "";
			if (urlParams != null) {
				int idx = url.indexOf("?");
				boolean hasQuery = idx > 0;
				int count = 0;
				for (HttpParam p : urlParams) {
					String param = p.getKey() + "=" + (p.getValue());
					if (count == 0) {
						postParams = hasQuery ? "&" + param : "?" + param;
					} else {
						postParams += "&" + param;
					}
					count++;
				}
				url += postParams;
			}
			con = HttpUtils.getHttpConnection(url,timeout);
			con.setRequestMethod("POST");
			con.setRequestProperty("charset", "utf-8");
			if (headerParams != null) {
				for (HttpParam p : headerParams) {
					con.setRequestProperty(p.getKey(), p.getValue());
				}
			}
			con.setDoOutput(true);

			if (content != null) {
				String params = content.toString();
				android.util.Log.w("HttpUtils", "executePost url=" + url);
				android.util.Log.w("HttpUtils", "executePost params=" + params);
				byte[] bytes = params.getBytes("UTF-8");
				int contentLength = bytes.length;
				android.util.Log.w("HttpUtils", "executePost Content-Length=" + contentLength);

				con.setRequestProperty("Content-Type", "application/json");
				con.setRequestProperty("Connection", "close");
				DataOutputStream wr = new DataOutputStream(con.getOutputStream());
				wr.write(bytes);

				wr.flush();
				wr.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return con;
	}
	public static String getLastName(String url) {
		if (url == null) {
			return url;
		}
		int last = url.lastIndexOf("/");
		if (last < 0) {
			return url;
		}
		url = url.substring(last + 1, url.length());
		return url;
	}

	/**
	 * Calls disconnect on any HttpURLConnection, which includes HTTPS connections; null and other
	 * URLConnection types are ignored.
	 */
	public static void closeConnection(URLConnection conn) {
		if ((conn != null) && (conn instanceof HttpURLConnection)) {
			((HttpURLConnection) conn).disconnect();
		} else if ((conn != null) && (conn instanceof HttpsURLConnection)) {
			((HttpsURLConnection) conn).disconnect();
		}
	}

	public static Map<String, String> getParamsFromUrl(String url) {
		String str = url.substring(url.indexOf("?") + 1);
		if (str != null) {
			String[] arr = str.split("&");
			if (arr != null) {
				Map<String, String> map = new HashMap<String, String>();
				String[] arr2 = null;
				for (String s : arr) {
					arr2 = s.split("=");
					if (arr2 != null && arr2.length > 1) {
						map.put(arr2[0], arr2[1]);
					}
				}
				return map;
			}
		}
		return null;
	}

	/**
	 * Returns true when the system reports an active network that is connected or connecting; it
	 * does not test whether any server is reachable. getActiveNetworkInfo requires the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isConnectingToInternet(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
}
