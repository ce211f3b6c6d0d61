/*
 * Reads the entire content of a stream, raw resource or asset into a String. Every path ends in
 * the reader-based slurp, which copies in 8192-char chunks and closes the reader. The resource and
 * asset helpers turn an IOException into a logged null.
 */
package vn.garraren.app.adsungps.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {

    private static final String TAG = "StreamUtil";

    public static String slurp(final InputStream inputStream)
            throws IOException {

      // Uses the platform default charset. Pass an encoding to the other overload when the data
      // has a known charset.
      return slurp(new InputStreamReader(inputStream));
    }

  public static String slurp(final InputStream inputStream, String encoding)
          throws IOException {

    // An unknown encoding name throws UnsupportedEncodingException, an IOException, before
    // anything is read.
    return slurp(new InputStreamReader(inputStream, encoding));
  }

  public static String slurp(final InputStreamReader in)
            throws IOException {

        StringBuffer stringBuffer = new StringBuffer();
        char[] buffer = new char[8192];
        try {
            while(true) {
                // read returns -1 only at end of stream, and each chunk appends just the numRead
                // chars actually filled.
                final int numRead = in.read(buffer);
                if (numRead == -1) break;
                else stringBuffer.append(buffer, 0, numRead);
            }
        } finally {
            // Closing in finally releases the reader and its stream even when a read throws.
            in.close();
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null instead of throwing when reading fails, so callers must check for null.
     */
    public static String slurpRawResource(Resources r, int resid) {
        try {
            InputStream inputStream = r.openRawResource(resid);
            return slurp(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "error reading raw resource" + e);
            return null;
        }
    }

    public static String slurpAssets(Context c, String filename) {

        try {
            // ACCESS_BUFFER asks the asset manager for the file to be read in one go, which suits
            // reading the whole asset at once.
            InputStream inputStream = c.getResources().getAssets().open(filename,AssetManager.ACCESS_BUFFER);
            return slurp(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "error reading assets file" + e);
            return null;
        }
    }
}
