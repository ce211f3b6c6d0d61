package vn.garraren.app.adsungps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (not a test: surefire runs it only when named, `mvn -B test -Dtest=StartApp`): starts the app
 * from its LAUNCHER with the backend stand-in running, prints the texts the screen shows and writes a picture of
 * it to target/screens/<Activity>.png. An activity that finishes at once and starts another is followed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {
    private static final long SETTLE_MS = 2_000;

    @Test
    public void start() throws IOException {
        Activity a = launchLauncher();
        waitUntil(() -> false, SETTLE_MS);
        for (Intent next; a.isFinishing() && (next = nextStarted()) != null; waitUntil(() -> false, SETTLE_MS)) {
            a = launch(next);
        }
        String name = a.getClass().getSimpleName();
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            draw(a).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder("\n==== " + name + " shows:\n");
        for (String text : texts(a)) shown.append(text).append('\n');
        System.out.println(shown.append("==== picture: ").append(png.getAbsolutePath()).append('\n'));
    }

    /** The window at the display's size, with the dialogs showing drawn dimmed over it in the middle. */
    private static Bitmap draw(Activity a) {
        int width = a.getResources().getDisplayMetrics().widthPixels;
        int height = a.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawView(a.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY, width, height);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            canvas.drawColor(0x99000000);
            drawView(d.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST, width, height);
        }
        return bitmap;
    }

    private static void drawView(View v, Canvas canvas, int mode, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate((width - v.getMeasuredWidth()) / 2f, (height - v.getMeasuredHeight()) / 2f);
        v.draw(canvas);
        canvas.restoreToCount(save);
    }
}
