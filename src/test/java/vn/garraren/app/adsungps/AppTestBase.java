package vn.garraren.app.adsungps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.LoginActivity;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * Base of the screen tests: the backend stand-in runs (StandInServer), Url.URL_WIFI points at its WiFi-device
 * stand-in, and a few helpers drive a screen as a user would on a phone-sized display. Each test gets a new
 * application and empty preferences from Robolectric; the singletons that keep a previous application's
 * preferences are dropped, and so is the snackbar queue, whose current bar a previous test's screen may still hold
 * (a bar that waits behind it is held weakly and may be collected before it shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppTestBase.DisplayedTextureView.class)
public abstract class AppTestBase {
    /** The WiFi-device stand-in of the backend stand-in (the code's fixed IP is never called). */
    public static final String WIFI_DEVICE = "http://127.0.0.1:8080";
    /** The paired vehicle device (stubs/ble-device.json). */
    protected static final String PAIRED_DEVICE_NAME = "ND10-51C22233";
    protected static final String PAIRED_DEVICE_ADDRESS = "00:1B:10:86:00:03";
    private static final long WAIT_MS = 20_000;
    private static final long STEP_MS = 20;
    /** The screens launched in this test. */
    private final List<Activity> launched = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Before
    public void resetApp() {
        Url.URL_WIFI = WIFI_DEVICE;
        setStatic("vn.garraren.app.adsungps.util.SharedPrefs", "mInstance", null);
        setStatic("vn.garraren.app.adsungps.util.CacheMemory", "mInstance", null);
        setStatic("vn.garraren.app.adsungps.MyApp", "token", null);
        setStatic("com.google.android.material.snackbar.SnackbarManager", "snackbarManager", null);
    }

    /**
     * The app ends with its test as its process would: the answers on their way reach this test's screens (not
     * the next test's), and the hub connections its screens opened close, so none of them reconnects to the next
     * class's stand-in for the rest of the run.
     */
    @After
    public void endApp() {
        // OkHttp names the thread of a call on its way after its URL
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")), 10_000);
        for (Activity a : launched) {
            if (a instanceof BaseActivity) ((BaseActivity) a).closeSocket2();
            if (a instanceof BaseListAndMapActivity) ((BaseListAndMapActivity) a).closeSocket2();
        }
    }

    /**
     * The phone the app runs on, told to the host: a phone's app memory (256 MB), the features of an NFC phone
     * (MIFARE and ISO 15693 cards) with Bluetooth, NFC on, the player knowing the app's sounds, and one paired
     * device, the vehicle device that the FlipBLE stand-in answers as (stubs/ble-device.json).
     */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String name : new String[]{"android.hardware.touchscreen", PackageManager.FEATURE_NFC, "com.nxp.mifare",
                PackageManager.FEATURE_BLUETOOTH, PackageManager.FEATURE_BLUETOOTH_LE}) {
            FeatureInfo feature = new FeatureInfo();
            feature.name = name;
            pm.addSystemAvailableFeature(feature);
            pm.setSystemFeature(name, true);
        }
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(800, 0));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PAIRED_DEVICE_ADDRESS);
        shadowOf(device).setName(PAIRED_DEVICE_NAME);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(List.of(device)));
    }

    /**
     * The phone's display: a TextureView gets its surface once it is attached and laid out, as a phone's renderer
     * gives it on the first frame (a host without a GPU never does); it then shows a plain frame, which getBitmap()
     * answers at the view's size.
     */
    @Implements(TextureView.class)
    public static class DisplayedTextureView extends ShadowTextureView {
        @RealObject
        private TextureView view;

        @Implementation
        protected void onAttachedToWindow() {
            reflector(TextureViewReflector.class, view).onAttachedToWindow();
            giveSurface();
        }

        @Implementation
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            reflector(TextureViewReflector.class, view).onSizeChanged(width, height, oldWidth, oldHeight);
            giveSurface();
        }

        private void giveSurface() {
            if (view.getSurfaceTexture() != null || !view.isAttachedToWindow() || view.getWidth() == 0 || view.getHeight() == 0) return;
            SurfaceTexture surface = new SurfaceTexture(0);
            ReflectionHelpers.setField(view, "mSurface", surface);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        }

        /** The shown frame: plain black, as a video before its first picture. */
        @Implementation
        protected void draw(Canvas canvas) {
            if (view.isAvailable()) canvas.drawColor(Color.BLACK);
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            if (bitmap != null && view.isAvailable()) bitmap.eraseColor(Color.BLACK);
            return bitmap;
        }

        @ForType(TextureView.class)
        interface TextureViewReflector {
            @Direct
            void onAttachedToWindow();

            @Direct
            void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
        }
    }

    /** Signs in through the stand-in as the login screen does: token, remembered user name, role. */
    protected static void login(String user, String password) throws IOException {
        AuthObject auth = API.getAPILoginService().loginV4(new UserLoginRequest(user, password)).execute().body();
        assertNotNull(auth);
        assertEquals(1, auth.getStatus());
        MyApp.token = auth.getToken();
        SharedPrefs.getInstance().saveUsername(user);
        MyApp.getInstance().setRole(API.getAPILoginService().getRole(MyApp.token).execute().body());
    }

    /** Types the account (remember me as given) and logs in; the login screen then opens the menu. */
    protected void logIn(LoginActivity login, String user, String password, boolean remember) {
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_pass, password);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        later();
        click(login, R.id.bt_login);
        assertTrue("logged in as " + user, waitUntil(login::isFinishing));
    }

    /** Logs in on the login screen; the menu it opens loads the account's companies and takes one. */
    protected FeatureActivity1 logInToMenu(String user, String password) {
        logIn(launch(LoginActivity.class), user, password, false);
        FeatureActivity1 menu = next(FeatureActivity1.class);
        assertTrue(waitUntil(() -> FeatureActivity1.companySelected != null));
        return menu;
    }

    /** Lets a second pass: the login button ignores clicks within a second of the last. */
    protected void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return activity.cast(launch(new Intent(RuntimeEnvironment.getApplication(), activity)));
    }

    /** Launches (create, start, resume, visible) the activity an intent names, e.g. one from nextStarted(). */
    protected Activity launch(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            launched.add(a);
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build", e);
        }
    }

    /** Starts the activity the manifest declares as MAIN/LAUNCHER. */
    protected Activity launchLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        return launch(main.setClassName(main.getPackage(), found.get(0).activityInfo.name));
    }

    /** The intent of the next activity the app started (taken off the list), or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the app started an activity of this class next, and launches it with the app's intent. */
    protected <T extends Activity> T next(Class<T> activity) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return activity.cast(launch(intent));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while real time passes (the stand-in answers on other threads) until cond holds or WAIT_MS pass. */
    protected boolean waitUntil(BooleanSupplier cond) {
        return waitUntil(cond, WAIT_MS);
    }

    /** As above, for at most ms; the looper clock moves on with the time waited, so delayed work runs too. */
    protected boolean waitUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    protected boolean waitForText(Activity a, String text) {
        return waitUntil(() -> texts(a).contains(text));
    }

    /** The texts a user sees: the activity's window, then the dialogs showing, then the latest toast. */
    protected List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (View window : windows(a)) collect(window, out);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && ShadowToast.getTextOfLatestToast() != null) out.add(ShadowToast.getTextOfLatestToast());
        else if (toast != null && toast.getView() != null) collect(toast.getView(), out);
        return out;
    }

    protected void type(Activity a, int id, String text) {
        EditText field = (EditText) view(a, id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    protected void click(Activity a, int id) {
        view(a, id).performClick();
        idle();
    }

    /** Clicks the visible view showing this text (its clickable parent, or its row in a list), dialogs first. */
    protected void click(Activity a, String text) {
        List<View> views = new ArrayList<>();
        List<View> windows = windows(a);
        for (int i = windows.size() - 1; i >= 0; i--) find(windows.get(i), text, views);
        if (views.isEmpty()) throw new AssertionError("no view shows \"" + text + "\" in " + texts(a));
        clickShown(views.get(0));
    }

    /** Clicks the view showing this text in one window (a dialog's, say), as above. */
    protected void click(View window, String text) {
        View v = find(window, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        clickShown(v);
    }

    private void clickShown(View v) {
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle();
    }

    protected void clickMenu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** Scrolls the screen to the view showing this text, as a user does to reach it. */
    protected void scrollTo(Activity a, String shown) {
        View v = find(a.getWindow().getDecorView(), shown);
        assertNotNull("no view shows " + shown, v);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
    }

    /** Lays a view out at this size, as on a large screen, so that a list or table makes all its rows. */
    protected static void layOut(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** The first view showing this text, seen or not. */
    protected static View find(View v, String shown) {
        if (v instanceof TextView && shown.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of this id in the top dialog showing, else in the activity. */
    protected View view(Activity a, int id) {
        List<View> windows = windows(a);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no view of id " + a.getResources().getResourceEntryName(id));
    }

    /** The activity's window, then the windows of the dialogs showing over it (a closing screen's dialogs go with it). */
    private static List<View> windows(Activity a) {
        List<View> out = new ArrayList<>();
        out.add(a.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !closing(d.getContext())) out.add(d.getWindow().getDecorView());
        return out;
    }

    private static boolean closing(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity && ((Activity) c).isFinishing();
    }

    private static void collect(View v, List<String> out) {
        if (!seen(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void find(View v, String text, List<View> out) {
        if (!seen(v)) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Visible, and once laid out in a window, not clipped away (a pager's next page, a line scrolled off). */
    private static boolean seen(View v) {
        return v.getVisibility() == View.VISIBLE && (!v.isAttachedToWindow() || !v.isLaidOut() || v.getGlobalVisibleRect(new Rect()));
    }

    /** Sets a static field's value. */
    private static void setStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of the popup menu showing (a window of its own); with a text, taps that row. */
    protected static List<String> popupItems(String tap) {
        List<String> out = new java.util.ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object root : new java.util.ArrayList<>((List<?>) views.get(instance))) {
                android.widget.ListView list = listIn((View) root);
                if (list == null) continue;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    String title = item instanceof android.view.MenuItem ? String.valueOf(((android.view.MenuItem) item).getTitle()) : String.valueOf(item);
                    out.add(title);
                    if (title.equals(tap)) list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
