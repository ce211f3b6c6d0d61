/*
 * Pages full screen through camera snapshots that callers place in the static cameraLogs before
 * starting it, opening at the index in IMAGE_FULL_SCREEN_CURRENT_POS. Each page shows its snapshot
 * in a zoomable PinchImageView loaded by Glide. The header and footer show the capture time, a
 * reverse-geocoded address and a position counter for the selected page. The option button
 * downloads the current image into bitmap and offers saving or sharing it. Leaving returns the
 * final index as RESULT_OK, and the static list is dropped once the screen finishes.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.AsyncTask.GetAddressFromLatLngCallback;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.Location;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.fullScreenImage.PinchImageView;

public class FullScreenImageViewActivity extends AppCompatActivity {

    /**
     * Shared hand-off from the caller. It must be filled before launch, is read by every adapter
     * and listener here, and is set to null on back press and when the activity finishes.
     */
    public static List<CameraLog> cameraLogs;
    public static final String TAG = "FullScreenImageViewActivity";
    /**
     * Page views released by destroyItem wait here for instantiateItem to reuse them, so swiping
     * does not build a new view per page.
     */
    final LinkedList<PinchImageView> viewCache = new LinkedList<>();
    public static final String IMAGE_FULL_SCREEN_CURRENT_POS = "IMAGE_FULL_SCREEN_CURRENT_POS";
    public static final String CAMERA_LOG_LIST_DATA = "CAMERA_LOG_LIST_DATA";
    private ViewPager viewPager;

    /**
     * Address lookup for the page currently shown, kept so the next page change can cancel it.
     */
    Call<GeocodeResponse> callGeocode;
    // Storage Permissions variables
    public static final int CHECK_FOR_STORE_PERMISSION = 1000;
    /**
     * Image fetched by the option button. Save and share both read it, and it must outlive the
     * menu choice and any permission dialog in between.
     */
    private Bitmap bitmap;
    private int bottomMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process restored after it was ended no longer holds the list.
        if (cameraLogs == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_full_screen_image_view);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the caller learns the last page. The static
                // list is cleared later in onDestroy because finishing is then under way.
                setResult();
                finish();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        // Falls back to page 0 when no index was passed.
        int currentItem = getIntent().getIntExtra(IMAGE_FULL_SCREEN_CURRENT_POS, 0);


        viewPager.setAdapter(
                new PagerAdapter() {
                    @Override
                    public int getCount() {
                        // The count follows the static list, which must not change size while the
                        // pager shows it.
                        return cameraLogs.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        // Each page object is its own view, so identity is enough.
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        Log.d(TAG, "instantiateItem " + position);
                        CameraLog cameraLog = cameraLogs.get(position);
                        PinchImageView view;
                        // A view handed back by destroyItem is reset and reused when one is
                        // available, otherwise a new one is built. Its image request starts before
                        // the view is attached.
                        if (viewCache.size() > 0) {
                            view = viewCache.remove();
                            view.reset();
                        } else {
                            view = new PinchImageView(FullScreenImageViewActivity.this);
                        }
                        updateImage(cameraLog, view);
                        container.addView(view);
                        return view;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        Log.d(TAG, "destroyItem " + position);
                        PinchImageView view = (PinchImageView) object;
                        container.removeView(view);
                        // The removed view goes back to the cache instead of being discarded.
                        viewCache.add(view);
                    }

                    @Override
                    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        Log.d(TAG, "setPrimaryItem " + position);
                        PinchImageView view = (PinchImageView) object;
                        CameraLog cameraLog = cameraLogs.get(position);
                        updateImage(cameraLog, view);
                    }
                }
        );
        // The page listener is registered only after this jump, so onPageSelected never reports
        // the opening page and its texts are filled by the direct call that follows.
        viewPager.setCurrentItem(currentItem);
        updateTimeAndAddress(currentItem);

        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d(TAG, "onPageScrolled " + position);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d(TAG, "onPageSelected " + position);
                        CameraLog cameraLog = cameraLogs.get(position);
                        updateTimeAndAddress( position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d(TAG, "onPageScrollStateChanged " + state);
                    }
                }
        );
        // Keeps the header clear of the status bar and the address bar clear of the navigation
        // bar. From Android 11 the bar sizes are read ignoring visibility, so the margins stay put
        // when the bars hide. The insets are then consumed so child views do not apply them again.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int statusBarSize = 0;
                int bottomMargin = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    statusBarSize = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
                    bottomMargin = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom;
                } else {
                    statusBarSize = insets.getSystemWindowInsetTop();
                    bottomMargin = insets.getSystemWindowInsetBottom();
                }
                // For a 48 px navigation bar the address bar gets a 68 px bottom margin, and a 24
                // px status bar gives the header a 34 px top margin.
                setBottomMargin(findViewById(R.id.llAddress), bottomMargin + 20);
                FullScreenImageViewActivity.this.bottomMargin = bottomMargin;
                setTopMargin(findViewById(R.id.llHeader),statusBarSize + 10);
                return insets.consumeSystemWindowInsets();
            }
        });
        ImageView btnOption = findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when the pager's index still points inside the list.
                if (viewPager.getCurrentItem() < cameraLogs.size()) {
                    // The loading dialog is keyed by "download_image" and dismissed with the same
                    // key on success or failure.
                    MyApp.getInstance().showLoading(FullScreenImageViewActivity.this, "download_image");
                    CameraLog cameraLog = cameraLogs.get(viewPager.getCurrentItem());
                    Glide.with(FullScreenImageViewActivity.this)
                            .load(cameraLog.getImageUrl())
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    MyApp.getInstance().dismissLoading(FullScreenImageViewActivity.this, "download_image");
                                    // Assumes Glide delivered a BitmapDrawable. The bitmap is kept
                                    // so the later menu choice can save or share it.
                                    bitmap = ((BitmapDrawable)resource).getBitmap();
                                    // The chosen entry is matched by its label string below, so
                                    // the two labels must stay different.
                                    List itemsMenu = Arrays.asList(new Pair(R.drawable.ic_baseline_save_24, Utils.getStringResourceById( R.string.download)), new Pair(R.drawable.ic_baseline_share_24, Utils.getStringResourceById(R.string.share)));
                                    Utils.showPopupMenuWithIcon(FullScreenImageViewActivity.this,
                                            btnOption,
                                            itemsMenu,
                                            null,
                                            new Utils.PopupMenuCallback() {
                                                @Override
                                                public void onSelect(String resultString) {
                                                    if (resultString.equals( Utils.getStringResourceById( R.string.download))) {
                                                        // Android 10 and later save without a storage
                                                        // permission. Earlier versions save at once only if
                                                        // permission is already granted, otherwise the save
                                                        // resumes in onRequestPermissionsResult.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                            saveCurrentImage();
                                                        } else {
                                                            if (Utils.checkAndAskPermission(FullScreenImageViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, CHECK_FOR_STORE_PERMISSION)) {
                                                                saveCurrentImage();
                                                            }
                                                        }
                                                    } else if (resultString.equals(Utils.getStringResourceById(R.string.share))) {
                                                        // The shared snapshot's capture time string goes
                                                        // along with the bitmap.
                                                        Utils.shareBitmap(FullScreenImageViewActivity.this,bitmap, cameraLog.getTimeUpdate());
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    MyApp.getInstance().dismissLoading(FullScreenImageViewActivity.this, "download_image");
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }

            }
        });

    }

    /**
     * Saves the last downloaded bitmap, naming the file from the capture time of the page shown
     * now as hour, minute, second, day, month and year joined by underscores. Nothing happens
     * while no image has been downloaded.
     */
    private void saveCurrentImage() {
        CameraLog cameraLog = cameraLogs.get(viewPager.getCurrentItem());
        if (bitmap != null && cameraLog != null) {
            try {
                Utils.saveImage(FullScreenImageViewActivity.this, bitmap, Utils.serverTimeToDisplayTime(cameraLog.getTimeUpdate(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
                Toast.makeText(FullScreenImageViewActivity.this, "Tải về thành công!", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(FullScreenImageViewActivity.this, Utils.getStringResourceById(R.string.storage_image), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CHECK_FOR_STORE_PERMISSION:
                // A non-empty result means the permission dialog completed, so the save is
                // attempted. An interrupted request gives an empty array and nothing runs.
                if (grantResults.length > 0) {
                    saveCurrentImage();
                }
        }
    }

    /**
     * Refreshes the texts for the page at position. The time is set only when the log has a
     * non-empty one. The address shows a placeholder, which the geocoded result replaces later, or
     * is cleared when coordinates are missing. The counter is updated last.
     */
    private void updateTimeAndAddress(int position) {
        CameraLog cameraLog = cameraLogs.get(position);
        if (cameraLog == null) {
            return;
        }
        if (callGeocode != null) {
            // Cancels the previous page's lookup before a new one may begin.
            callGeocode.cancel();
        }
        if (cameraLog.getTimeUpdate() != null && !cameraLog.getTimeUpdate().isEmpty()) {
            TextView txtTime = findViewById(R.id.txtTime);
            txtTime.setText(Utils.serverTimeToDisplayTime(cameraLog.getTimeUpdate()));
        }

        Location location = cameraLog.getLocation();
        if (location != null && location.getLat() != null && location.getLng() != null) {
            TextView txtAddress = findViewById(R.id.txtAddress);
            txtAddress.setText(Utils.getStringResourceById( R.string.placeholder_find_address));
            // Coordinates are narrowed to float for the lookup, and the returned call is stored so
            // the next page change can cancel it.
            callGeocode =  MyApp.getAddressFromLatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue(), new GetAddressFromLatLngCallback() {
                @Override
                public void onSuccess(String address) {
                    TextView txtAddress = findViewById(R.id.txtAddress);
                    txtAddress.setText(address);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            ((TextView) findViewById(R.id.txtAddress)).setText("");
        }
            TextView txtNumber = findViewById(R.id.txtNumber);
        // Counts from 1, so position 2 in a 5-item list shows "3 của 5".
        txtNumber.setText((position + 1) + " của " + cameraLogs.size());

    }

    /**
     * Clears any earlier request on the view so a late result cannot land on the reused view. It
     * then loads with a black placeholder, fits the image inside, rounds the top-right corner by
     * 10 px and cross-fades over 500 ms.
     */
    private void updateImage(CameraLog cameraLog, PinchImageView view) {
        Glide.with(this).clear(view);
        Glide.with(this).load(cameraLog.getImageUrl())
                .placeholder(R.drawable.black_placeholder)
                .transition(DrawableTransitionOptions.with(new TransitionFactory<Drawable>() {
                    @Override
                    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
                        Log.d("updateData", "Anh lay tu " + dataSource.name());
                        // Resource disk cache and memory cache hits appear without animation,
                        // while other sources fade in.
                        if (dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE) {
                            // we don't want to animate the transition
                            return null;
                        }
                        DrawableCrossFadeFactory crossfade = new DrawableCrossFadeFactory.Builder(500)
                                .build();
                        return crossfade.build(dataSource, isFirstResource);
                    }
                }))
                .transform(new CenterInside(), new GranularRoundedCorners(0, 10, 0, 0))

                .addListener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Both callbacks return false so Glide's own handling of failure
                                // and success proceeds.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                        })
                .into(view);
    }

    private void setBottomMargin(final View view, final int bottomMargin) {
        // Replaces only the bottom margin and keeps the other three. The view's layout params must
        // be MarginLayoutParams.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, bottomMargin);
    }
    private void setTopMargin(final View view, final int topMargin) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin,
                layoutParams.rightMargin, layoutParams.bottomMargin);
    }
    private void setResult(){
        Intent intent = new Intent();
        intent.putExtra(IMAGE_FULL_SCREEN_CURRENT_POS, viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        setResult();
        // Dropped here because back press ends the screen, and onDestroy also clears it once
        // finishing.
        cameraLogs = null;
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A screen recreated after a configuration change pages through the same list.
        if (isFinishing()) cameraLogs = null;
    }
}
