/*
 * Bottom sheet of actions for one tracked device, with an HTML label, action rows, a horizontal
 * strip of square tiles and a share button. Rows and tiles both forward clicks to the five
 * callbacks given to the constructor, so each action can be reached twice. Row visibility depends
 * only on the device type. Tiles also depend on permission checks through
 * FeatureActivity1.checkRoleBottom and, for streaming, on the service pack. The inner
 * FeatureSheetAdapter turns each Feature's position code into a styled tile and picks the matching
 * callback by that code.
 */
package vn.garraren.app.adsungps.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.model.Feature;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.bando.BanDoActivityNew;
import vn.garraren.app.adsungps.feature.camera.XemHinhAnhActivity;
import vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity;
import vn.garraren.app.adsungps.feature.stream.stream2.CameraND10Acitivity;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.ShareTrip;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Bottom sheet of actions for one device. Any callback may be null; a null callback makes its
 * row and its tile do nothing.
 */
public class BottomSheetItemDSX extends BottomSheetDialogFragment {
    /**
     * Activity used for the permission checks, the strip's layout manager, the tile adapter and
     * the share dialog.
     */
    private final Activity context;
    private ImageButton btnShare;
    /**
     * Source of the label, device type and service pack. It is null only when the sheet is built
     * with the no-argument constructor.
     */
    private final DeviceStatusModel deviceStatus;
    /**
     * Five action callbacks, fixed at construction. Each is reached from one row and from the tile
     * whose position code matches it.
     */
    private final CustomDialogInterface mapClick;
    private final CustomDialogInterface htClick;
    private final CustomDialogInterface ctClick;
    private final CustomDialogInterface streamClick;
    private final CustomDialogInterface imgClick;


    public BottomSheetItemDSX() {
        // Leaves every field null, which onCreateView takes as the signal to dismiss.
        this(null, null, null, null, null, null, null);
    }

    public BottomSheetItemDSX(Activity context,  DeviceStatusModel deviceStatus, CustomDialogInterface mapClick, CustomDialogInterface htClick, CustomDialogInterface ctClick
    , CustomDialogInterface streamClick, CustomDialogInterface imgClick) {
        this.context = context;
        this.deviceStatus = deviceStatus;
        this.mapClick = mapClick;
        this.htClick = htClick;
        this.ctClick = ctClick;
        this.streamClick = streamClick;
        this.imgClick = imgClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here, before onCreateDialog builds the dialog, so the dialog is created
        // with it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (deviceStatus == null) {
            // Recreated by the system without the data and callbacks it was built with.
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.custom_bottom_sheet_item_dsx, container, false);
        TextView tvBS = (TextView) v.findViewById(R.id.tvbs);

        // The label string is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        tvBS.setText(Utils.fromHtml(deviceStatus.getBSOrShSub2G()));

        LinearLayout llmap = (LinearLayout) v.findViewById(R.id.llmap);
        LinearLayout llhanhtrinh = (LinearLayout) v.findViewById(R.id.llhanhtrinh);
        LinearLayout lcameraNd10 = (LinearLayout) v.findViewById(R.id.llcameraNd10);
        LinearLayout lhinhanh = (LinearLayout) v.findViewById(R.id.llhinhanh);
        LinearLayout lchitiet = (LinearLayout) v.findViewById(R.id.llchitiet);
        // Map, trip and detail rows are always shown; the camera and photo rows follow the device
        // type below.
        llhanhtrinh.setVisibility(View.VISIBLE);
        llmap.setVisibility(View.VISIBLE);
        lchitiet.setVisibility(View.VISIBLE);
        // Type 1 shows only the photo row, type 2 shows camera and photo, and any other type hides
        // both. With no device type, the two rows keep whatever visibility the layout gives them.
        if(this.deviceStatus.getDeviceType() != null){
            if(this.deviceStatus.getDeviceType().getType() == 1){
                lcameraNd10.setVisibility(View.GONE);
                lhinhanh.setVisibility(View.VISIBLE);
            }else if(this.deviceStatus.getDeviceType().getType() == 2){
                lcameraNd10.setVisibility(View.VISIBLE);
                lhinhanh.setVisibility(View.VISIBLE);
            }else{
                lcameraNd10.setVisibility(View.GONE);
                lhinhanh.setVisibility(View.GONE);
            }
        }

        llmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapClick != null) {
                    mapClick.onClick(view);
                }
            }
        });

        llhanhtrinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (htClick != null) {
                    htClick.onClick(view);
                }
            }
        });

        lchitiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctClick != null) {
                    ctClick.onClick(view);
                }
            }
        });

        lcameraNd10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (streamClick != null) {
                    streamClick.onClick(view);
                }
            }
        });

        lhinhanh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgClick != null) {
                    imgClick.onClick(view);
                }
            }
        });

        final RecyclerView recyclerCategoryItem = (RecyclerView) v.findViewById(R.id.recyclerFeatureSheet);

        // Horizontal strip; FeatureSheetAdapter sizes each tile to a fraction of the screen width.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerCategoryItem.setLayoutManager(linearLayoutManager);
        // Codes must match the switch in onBindViewHolder: 0 map, 1 trip, 2 stream, 3 photo, 4
        // detail. The adapter reads only the code, not the name string.
        List<Feature> featureList = new ArrayList<>();

        // checkRoleBottom gets the Activity and the permission keys declared by the screen the
        // tile leads to; the tile is added only when the check passes.
        if(FeatureActivity1.checkRoleBottom(context,BanDoActivityNew.permissionKeys)){
            featureList.add(new Feature(0,"map"));
        }
        if(FeatureActivity1.checkRoleBottom(context,DrawHanhTrinhActivity.permissionKeys)){
            featureList.add(new Feature(1,"trip"));
        }
        // Detail is the only tile added without a permission check, so the strip always holds at
        // least one tile.
        featureList.add(new Feature(4,"detail"));

        // Unlike the rows, tiles need both a device type and a passing permission check. Type 1
        // can get a photo tile, type 2 a stream and a photo tile, and no other type gets either.
        if(this.deviceStatus.getDeviceType() != null){
            if(this.deviceStatus.getDeviceType().getType() == 1){
                // Either the photo-viewing keys or the camera's image keys are enough for the
                // photo tile.
                if(FeatureActivity1.checkRoleBottom(context,XemHinhAnhActivity.permissionKeys) ||
                        FeatureActivity1.checkRoleBottom(context,CameraND10Acitivity.permissionKeysImage)){
                    featureList.add(new Feature(3,"photo"));
                }
            }else if(this.deviceStatus.getDeviceType().getType() == 2){
                // Streaming also needs a service pack whose getData() is non-zero. A null service
                // pack skips the tile instead of throwing.
                if(this.deviceStatus.getServicePack() != null && this.deviceStatus.getServicePack().getData() != 0 && FeatureActivity1.checkRoleBottom(context,CameraND10Acitivity.permissionKeysStream)){
                    featureList.add(new Feature(2,"stream"));
                }
                if(FeatureActivity1.checkRoleBottom(context,XemHinhAnhActivity.permissionKeys) ||
                        FeatureActivity1.checkRoleBottom(context,CameraND10Acitivity.permissionKeysImage)){
                    featureList.add(new Feature(3,"photo"));
                }
            }
        }
        // Tiles are added out of code order, with detail (4) before 2 and 3, so sorting restores
        // ascending order. E.g. a type 2 device with every permission is added as 0,1,4,2,3 and
        // shown as 0,1,2,3,4. The subtraction cannot overflow, since codes stay within 0..4.
        Collections.sort(featureList, new Comparator<Feature>() {
            @Override
            public int compare(Feature t0, Feature t1) {
                return t0.getPosition() - t1.getPosition();
            }
        });
        FeatureSheetAdapter adapterSheet = new FeatureSheetAdapter(context,featureList);
        recyclerCategoryItem.setAdapter(adapterSheet);
        // Setting callbacks after setAdapter still works, because each tile listener reads the
        // adapter's field when clicked, not when bound.
        adapterSheet.setMapClick(view -> {
            if (mapClick != null) {
                mapClick.onClick(view);
            }
        });

        adapterSheet.setHtClick(new CustomDialogInterface() {
            @Override
            public void onClick(View view) {
                if (htClick != null) {
                    htClick.onClick(view);
                }
            }
        });
        adapterSheet.setStreamClick(new CustomDialogInterface() {
            @Override
            public void onClick(View view) {
                if (streamClick != null) {
                    streamClick.onClick(view);
                }
            }
        });
        adapterSheet.setImgClick(new CustomDialogInterface() {
            @Override
            public void onClick(View view) {
                if (imgClick != null) {
                    imgClick.onClick(view);
                }
            }
        });
        adapterSheet.setCtClick(new CustomDialogInterface() {
            @Override
            public void onClick(View view) {
                if (ctClick != null) {
                    ctClick.onClick(view);
                }
            }
        });

        btnShare = (ImageButton) v.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ShareTrip is built on each tap from the Activity and the current device
                // status.
                new ShareTrip(context,deviceStatus).showDialogShare();

            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // API 27
            setWhiteNavigationBar(dialog);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    // Window background with a white layer placed below the screen height, behind the navigation bar
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Layer 1 starts at the display height, e.g. 2340 px down on a display 2340 px tall.
            // Layer 0 has no colour, so only the area past the screen is painted white.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }
    /**
     * Draws each Feature as a square tile chosen by its position code. Its five callbacks start
     * null and are filled by the setters, and a tile whose callback is still null ignores clicks.
     * As an inner class, each instance also holds the enclosing sheet.
     */
    public class FeatureSheetAdapter extends RecyclerView.Adapter<FeatureSheetAdapter.RecyclerViewHolder> {

        /**
         * The list is used as given, not copied, so the sort done before construction fixes the
         * tile order.
         */
        private final List<Feature> features;
        private final Context context;
        private CustomDialogInterface mapClick;
        private CustomDialogInterface htClick;
        private CustomDialogInterface streamClick;
        private CustomDialogInterface imgClick;
        private CustomDialogInterface ctClick;

        public FeatureSheetAdapter(Context context, List<Feature> features) {
            this.context = context;
            this.features = features;
        }

        public void setMapClick(CustomDialogInterface mapClick){
            this.mapClick = mapClick;
        }

        public void setHtClick(CustomDialogInterface htClick){
            this.htClick = htClick;
        }

        public void setCtClick(CustomDialogInterface ctClick){
            this.ctClick = ctClick;
        }

        public void setStreamClick(CustomDialogInterface streamClick){
            this.streamClick = streamClick;
        }

        public void setImgClick(CustomDialogInterface imgClick){
            this.imgClick = imgClick;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the adapter's context and not attached, since RecyclerView adds the
            // view to parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_feature_menu_recent, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Reads the display size on each bind to size the tile.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;



            int height = displayMetrics.heightPixels;
            int w=0;
            // square item size: a sixth of the screen width on tablets, a fifth otherwise
            if(DeviceProperties.isTablet(MyApp.getContext())){
                // Integer division, e.g. a 1080 px wide screen gives 180 px on a tablet and 216 px
                // on a phone; 1081 px also gives 216.
                w = Math.round(width/6);
            }else{
                w = Math.round(width/5);
            }

            // The item, its card and the inner layout all get the same w by w size, so the tile
            // stays square.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(w, w));

            // These casts need the card's parent in the item layout to be a RelativeLayout and
            // llfeatureitem's parent to be a FrameLayout. Any other parent type throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardfeature.getLayoutParams();
            params.height = w;
            params.width = w;
            holder.cardfeature.setLayoutParams(params);

            FrameLayout.LayoutParams llparam = (FrameLayout.LayoutParams) holder.llfeatureItem.getLayoutParams();
            llparam.height = w;
            llparam.width = w;
            holder.llfeatureItem.setLayoutParams(llparam);
            // The pin marker is always hidden in this strip.
            holder.imgPinItem.setVisibility(View.GONE);

            // Style and listener are set on every bind because holders are recycled. A code
            // outside 0..4 sets neither, so that tile keeps whatever the layout or an earlier bind
            // left.
            switch (features.get(position).getPosition()){
                case 0:
                    holder.llfeatureItem.setBackgroundResource(R.drawable.background_violet);
                    holder.icon.setImageResource(R.mipmap.icon_bando_white_foreground);
                    holder.iconWord.setText(R.string.fleetlist_map);
                    // Reads the adapter's mapClick, which onCreateView set to a wrapper around the
                    // sheet's own mapClick.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mapClick != null) {
                                mapClick.onClick(view);
                            }
                        }
                    });
                    break;
                case 1:
                    holder.llfeatureItem.setBackgroundResource(R.drawable.background_orange_recent);
                    holder.icon.setImageResource(R.mipmap.icon_hanhtrinh_white_foreground);
                    holder.iconWord.setText(R.string.fleetlist_trip);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (htClick != null) {
                                htClick.onClick(view);
                            }
                        }
                    });
                    break;
                case 2:
                    holder.llfeatureItem.setBackgroundResource(R.drawable.background_violet_recent);
                    holder.icon.setImageResource(R.mipmap.icon_live_white_foreground);
                    holder.iconWord.setText(R.string.fleetlist_camera);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (streamClick != null) {
                                streamClick.onClick(view);
                            }
                        }
                    });
                    break;
                case 3:
                    holder.llfeatureItem.setBackgroundResource(R.drawable.background_darkred_recent);
                    holder.icon.setImageResource(R.mipmap.icon_camera_white_foreground);
                    holder.iconWord.setText(R.string.fleetlist_image);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imgClick != null) {
                                imgClick.onClick(view);
                            }
                        }
                    });
                    break;
                case 4:
                    holder.llfeatureItem.setBackgroundResource(R.drawable.background_blue_recent);
                    holder.icon.setImageResource(R.mipmap.icon_detail_sonbong_foreground);
                    holder.iconWord.setText(R.string.fleetlist_detail);
                    // Only the detail tile clears the icon padding here.
                    holder.icon.setPadding(0,0,0,0);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ctClick != null) {
                                ctClick.onClick(view);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // A null list gives an empty strip instead of an exception.
            if(features != null){
                return features.size();
            }
            return 0;
        }

        /**
         * Looks up the tile's views once per holder. Each id must exist in
         * custom_feature_menu_recent, or its field is null and binding throws.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            CardView cardfeature;
            private LinearLayout llfeatureItem;
            private ImageView imgPinItem, icon;
            private TextView iconWord;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                imgPinItem = (ImageView) itemView.findViewById(R.id.imgPinItem);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                iconWord = (TextView) itemView.findViewById(R.id.iconWord);
                cardfeature = (CardView) itemView.findViewById(R.id.cardfeature);
                llfeatureItem = (LinearLayout) itemView.findViewById(R.id.llfeatureitem);

            }
        }
        private String checkPhone(){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int deviceType = telephonyManager.getPhoneType();
            if(deviceType == TelephonyManager.PHONE_TYPE_NONE){
                return "Tablet";
            }
            return "Mobile";
        }
    }

}
