/*
 * Reads a whole InputStream into a String, and closes streams, readers and sockets while ignoring
 * any error from close. The two readers differ in how they treat line breaks and charset. Both
 * return null for a null stream or a read failure, and forceClose decides whether the caller's
 * stream is closed afterwards.
 */
package vn.garraren.app.adsungps.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

public class IOUtil {

	/**
	 * Decodes as UTF-8 and joins lines with no separator, so a\nb\r\nc yields abc. With
	 * forceClose, the stream and its readers are closed even after a failure.
	 */
	public static String readStringWithOutLine(InputStream stream, boolean forceClose) {
		if (stream == null) {
			return null;
		}
		StringBuilder sb = null;
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		String str = null;
		try {
			sb = new StringBuilder();
			reader = new InputStreamReader(stream, "UTF-8");
			bufferedReader = new BufferedReader(reader);
			String retstr = null;
			while ((retstr = bufferedReader.readLine()) != null) {
				sb.append(retstr);
			}
			str = sb.toString();
		} catch (Exception e) {
			android.util.Log.e("IOUtil", "ReadString exception: " + e.getMessage());
			str = null;
		}finally {
			if (forceClose) {
				closeStreamSilently(stream, null);
				closeStreamSilently(null, null);
				closeStreamSilently(reader);
				closeStreamSilently(bufferedReader);
			}
		}

		return str;
	}
	/**
	 * Keeps line breaks, reading raw chunks of up to 8192 bytes and decoding the whole with the
	 * platform default charset.
	 */
	public static String readStringWithLine(InputStream stream, boolean forceClose) {
		// With forceClose, only the passed stream is closed. Without it, the caller must close the
		// stream, which is then left at end of input.
		if (stream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int size = 0;
			while ((size = stream.read(buffer)) != -1) {
				bytes.write(buffer, 0, size);
			}
			return bytes.toString();
		} catch (Exception e) {
			android.util.Log.e("IOUtil", "ReadString exception: " + e.getMessage());
			return null;
		} finally {
			if (forceClose) {
				closeStreamSilently(stream, null);
			}
		}
	}

	public static void closeStreamSilently(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
		}
	}
	public static void closeStreamSilently(InputStream stream,OutputStream out) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
		}
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}
	public static void closeSocketSilently(Socket socket){
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}
}
