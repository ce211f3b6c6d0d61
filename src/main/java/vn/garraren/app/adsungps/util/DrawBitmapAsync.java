/*
 * Renders the map icon for one vehicle on a background thread and applies it on the main thread.
 * doInBackground decodes the status icon, rotates it by the heading when asked, and places it
 * above a red box holding the plate in white. onPostExecute sets the result on the marker when
 * both exist, then runs onDrawn either way.
 */
package vn.garraren.app.adsungps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

/**
 * Draws a vehicle's map icon (its status icon, turned by its heading when rotate is set, with the
 * plate below) off the main thread, then puts it on the marker. onDrawn, if given, runs after.
 */
public class DrawBitmapAsync extends AsyncTask<Void, Void, Bitmap> {
    private final DeviceStatusModel status;
    private final boolean rotate;
    private final Marker marker;
    private final Runnable onDrawn;

    public DrawBitmapAsync(DeviceStatusModel status, boolean rotate, Marker marker, Runnable onDrawn) {
        this.status = status;
        this.rotate = rotate;
        this.marker = marker;
        this.onDrawn = onDrawn;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap icon = BitmapFactory.decodeResource(MyApp.getInstance().getResources(), status.getStatusTypeIconMap());
        // A resource that fails to decode gives null, so the marker keeps its old icon but onDrawn
        // still runs.
        if (icon == null) return null;
        Matrix matrix = new Matrix();
        if (rotate) matrix.postRotate(status.getAngle());
        // Rotating with a matrix enlarges the bitmap to the bounding box of the turned icon, so
        // its width and height can differ from the source.
        Bitmap turned = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
        String text = status.getBs() == null ? "" : status.getBs();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 12 scaled by screen density: on a screen with density 2 the text is 24 pixels.
        paint.setTextSize(12 * MyApp.getInstance().getResources().getDisplayMetrics().density);
        // The text is padded by 10 pixels in width and 4 in height, that is 5 and 2 on each side.
        // The output is as wide as the wider of the icon and the label.
        int textWidth = (int) paint.measureText(text) + 10;
        int textHeight = (int) (paint.descent() - paint.ascent()) + 4;
        Bitmap out = Bitmap.createBitmap(Math.max(turned.getWidth(), textWidth), turned.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(turned, (out.getWidth() - turned.getWidth()) / 2f, 0, null);
        float left = (out.getWidth() - textWidth) / 2f;
        paint.setColor(Color.RED);
        canvas.drawRect(left, turned.getHeight(), left + textWidth, out.getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The baseline is the top of the box plus 2, minus the ascent, which is negative, so the
        // tops of the glyphs sit 2 pixels inside the box.
        canvas.drawText(text, left + 5, turned.getHeight() + 2 - paint.ascent(), paint);
        return out;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        if (onDrawn != null) onDrawn.run();
    }
}
