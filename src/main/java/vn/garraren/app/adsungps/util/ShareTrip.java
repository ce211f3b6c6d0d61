/*
 * Builds a dialog where the user picks how many minutes a shared trip link stays valid, then
 * copies, shares or opens that link. The minute field drives everything. Its text watcher clamps
 * the value to 1..7200 and calls updateViewByMinute, which recomputes the validity window,
 * refreshes the labels and regenerates the link shown in edtPath. A time-tick receiver, registered
 * while the dialog is shown, repeats this every minute so the window keeps starting from the
 * current time. getModel gathers the option switches, the language segment, stored login values
 * and device fields into a ShareTripModel, and EncryptBackground turns its JSON into the share
 * link off the main thread.
 */
package vn.garraren.app.adsungps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.gson.Gson;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.CheckModel;
import vn.garraren.app.adsungps.model.ShareTripModel;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.widget.InstantAutoCompleteTextView;

public class ShareTrip {
    /**
     * Preferences key under which the list of recently chosen minute values is stored as JSON; it
     * is read to fill the suggestions and written by addRecentMinute.
     */
    public static final String RECENT_MINUTE_SELECT = "recent_minute_select";
    /**
     * The three tags below are set on the option rows built in showDialogShare, and isCheckByTag
     * uses them to find each row's switch again.
     */
    public static final String VE_VET_TAG = "ve_vet_tag";
    public static final String HIEN_DIEM_TAG = "hien_diem_tag";
    public static final String HIEN_THONG_TIN_TAG = "hien_thong_tin_tag";
    private InstantAutoCompleteTextView actv;
    private TextView txtComment;
    private MaterialAutoCompleteTextView edtPath;
    private TextView txtTimeTo;
    private Activity activity;
    private DeviceStatusModel statusModel;
    private Button btnCopy, btnShare, btnPreview;
    private LinearLayout llOption;
    /**
     * Start of the shared window, reset on every updateViewByMinute call and read later by
     * getModel, so the start time sent is that of the last refresh.
     */
    private Date createTime;
    private Date endTime;

    public ShareTrip(Activity activity, DeviceStatusModel statusModel) {
        this.activity = activity;
        this.statusModel = statusModel;
    }

    /**
     * Inflates the layout, wires every control and shows the dialog. Setting "5" in onShow goes
     * through the text watcher, so the labels and link are filled as soon as the dialog appears.
     */
    public void showDialogShare() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View rootView = layoutInflater.inflate(R.layout.share_trip_layout, null);
        // Starts as an empty array so the adapter has an empty list when no history has been saved
        // yet.
        String[] items = new String[]{};
        List<String> listHistory = SharedPrefs.getInstance().get(RECENT_MINUTE_SELECT, ArrayList.class);
        if (listHistory != null) {
            items = listHistory.toArray(new String[0]);
        }
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.select_dialog_item, items);
        edtPath = rootView.findViewById(R.id.edtPath);
        actv = rootView.findViewById(R.id.avMinute);
        txtTimeTo = rootView.findViewById(R.id.txtTimeTo);
        TextView txtBienSo = rootView.findViewById(R.id.txtBienSo);
        txtBienSo.setText(statusModel.getBSOrSh());
        actv.setThreshold(0);
        actv.setAdapter(adapter);
        actv.setTextColor(Color.RED);
        // The watcher is attached before onShow sets the initial text, so that first value already
        // triggers a full refresh.
        actv.addTextChangedListener(textWatcher);
        txtComment = rootView.findViewById(R.id.txtComment);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // ACTION_TIME_TICK arrives once a minute. The field is re-read so the window
                // slides forward with the clock. A parse failure on empty or non-numeric text is
                // only logged, because the watcher has already shown the error for that text.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    //The time has changed
                    android.util.Log.v("Karl", "tick tock tick tock...");
                    try {
                        int minute = Integer.parseInt(actv.getText().toString());
                        updateViewByMinute(minute);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        };
        // Registered on the activity and paired with the unregister in the detach listener below.
        // Without that pairing the receiver would keep running after the dialog closes.
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        llOption = rootView.findViewById(R.id.llOption);
        btnCopy = rootView.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getModel(true) validates the field and records the minute in the recent list. It
                // returns null when the field is invalid, and in that case setInvalid has already
                // shown the message, so the click stops here.
                ShareTripModel model = getModel(true);
                if (model == null) {
                    return;
                }
                String json = new Gson().toJson(model);
                // Encryption runs in the background, and onResult is called from onPostExecute on
                // the main thread, so touching the clipboard and showing the toast here is
                // allowed.
                new EncryptBackground(new EncryptBackground.Callback() {
                    @Override
                    public void onResult(String result) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("ShareTrip", result);
                        clipboard.setPrimaryClip(clip);
                        Toast topToast = Toast.makeText(activity,
                                "Sao ch\u00e9p th\u00e0nh c\u00f4ng", Toast.LENGTH_LONG);
                        topToast.setGravity(Gravity.CENTER, 0, 0);
                        topToast.show();
                    }
                }).execute(json);
            }
        });
        btnShare = rootView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareTripModel model = getModel(true);
                if (model == null) {
                    return;
                }
                String json = new Gson().toJson(model);
                new EncryptBackground(new EncryptBackground.Callback() {
                    @Override
                    public void onResult(String result) {
                        // Hands the link to the system chooser as plain text, so the user picks
                        // the app that receives it.
                        ShareCompat.IntentBuilder.from(activity)
                                .setType("text/plain")
                                .setChooserTitle("Share trip")
                                .setText(result)
                                .startChooser();
                    }
                }).execute(json);
            }
        });
        btnPreview = rootView.findViewById(R.id.btnPreview);
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareTripModel model = getModel(true);
                if (model == null) {
                    return;
                }
                String json = new Gson().toJson(model);
                new EncryptBackground(new EncryptBackground.Callback() {
                    @Override
                    public void onResult(String result) {
                        // Opens the link with whichever app handles ACTION_VIEW for that URI.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(result));
                        activity.startActivity(i);
                    }
                }).execute(json);
            }
        });
        MaterialButton btnShowOpt = rootView.findViewById(R.id.btnShowOption);
        btnShowOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option panel starts in its layout state, and each click flips its visibility
                // and swaps the button label to match.
                if (llOption.getVisibility() == View.GONE) {
                    llOption.setVisibility(View.VISIBLE);
                    btnShowOpt.setText(Utils.getStringResourceById(R.string.st_hide_opt));
                } else {
                    llOption.setVisibility(View.GONE);
                    btnShowOpt.setText(Utils.getStringResourceById(R.string.st_add_opt));
                }

            }
        });
        // The language row is appended to llOption, and getModel reads it back as the child at
        // index 1, so the order of addView calls here matters.
        View viewLanguage = layoutInflater.inflate(R.layout.segment_item_recycler, null);
        TextView tvContentLanguage = viewLanguage.findViewById(R.id.tvContent);
        tvContentLanguage.setText(Utils.getStringResourceById(R.string.language));
        SegmentedButtonGroup segmentGroup = viewLanguage.findViewById(R.id.segmentGroup);
        // Nothing happens on change; the selected position is read only when a model is built.
        segmentGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {

            }
        });
        llOption.addView(viewLanguage);
        List<CheckModel> checkModels = new ArrayList<>();
        checkModels.add(new CheckModel(false, Utils.getStringResourceById(R.string.st_show_path), VE_VET_TAG, -1));
        checkModels.add(new CheckModel(false, Utils.getStringResourceById(R.string.st_show_point), HIEN_DIEM_TAG, -1));
        checkModels.add(new CheckModel(false, Utils.getStringResourceById(R.string.st_show_dt_info), HIEN_THONG_TIN_TAG, -1));
        // Each option row gets its tag constant as the view tag so isCheckByTag can locate it. All
        // three switches start unchecked.
        for (CheckModel model : checkModels) {
            View view = layoutInflater.inflate(R.layout.switch_item_recycler, null);
            TextView textView = view.findViewById(R.id.tvContent);
            textView.setText(model.getTitle());
            SwitchMaterial switchOption = view.findViewById(R.id.switchMaterial);
            switchOption.setChecked(model.isCheck());
            view.setTag(model.getTag());
            llOption.addView(view);
        }
        builder.setView(rootView);
        // With cancel disabled, neither the back key nor an outside touch closes the dialog, so
        // btnClose is the way out.
        builder.setCancelable(false);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Detaching the dialog's root view is the point where the tick receiver is
                // released.
                activity.unregisterReceiver(receiver);
            }
        });
        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the layout's own background and shape show without
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // This text passes through textWatcher, giving a default 5-minute window and a
                // first link.
                actv.setText("5");
            }
        });
        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel so the detach listener unregisters the tick receiver
                alertDialog.cancel();
            }
        });
        //Display dialog
        alertDialog.show();
    }

    /**
     * Validates the minute field on every edit and keeps it within 1..7200. Out-of-range numbers
     * are rewritten in place and unparsable text leaves the field as typed.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            android.util.Log.d(BaseActivity.TAG, "text thay doi " + charSequence.toString());
            int minute;
            try {
                // Empty or non-numeric text such as "" or "12a" fails here. The invalid message is
                // shown and nothing is clamped.
                minute = Integer.parseInt(charSequence.toString());
            } catch (Exception e) {
                e.printStackTrace();
                setInvalid();
                return;
            }
            // For example, "0" becomes 1 and "9000" becomes 7200. The error hint stays visible
            // while the window is computed from the clamped value.
            if (minute <= 0 || minute > 7200) {
                if (minute <= 0) {
                    actv.setError("T\u1ed1i thi\u1ec3u 1 ph\u00fat");
                    minute = 1;
                }
                if (minute > 7200) {
                    actv.setError("T\u1ed1i \u0111a 7200 ph\u00fat");
                    minute = 7200;
                }
                // Detaching first stops setText from calling onTextChanged again recursively. The
                // listener is re-added once the view has been updated.
                actv.removeTextChangedListener(this);
                actv.setText(String.valueOf(minute));
                // Moves the cursor to the end of the rewritten text so further typing appends.
                actv.setSelection(actv.length());
                updateViewByMinute(minute);
                actv.addTextChangedListener(this);
                return;
            }
            updateViewByMinute(minute);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Shows the range message in the comment label and as the field error, and clears the end-time
     * label so no stale window is displayed.
     */
    private void setInvalid() {
        txtComment.setText("Nh\u1eadp s\u1ed1 ph\u00fat trong kho\u1ea3ng 1 \u0111\u1ebfn 7200");
        txtTimeTo.setText("");
        actv.setError("Nh\u1eadp s\u1ed1 ph\u00fat trong kho\u1ea3ng 1 \u0111\u1ebfn 7200");
    }

    /**
     * Moves the minute to the front of the history. For example, ["5","10","30"] with 10 becomes
     * ["10","5","30"], and a new value is prepended.
     */
    private void addRecentMinute(int minute) {
        List<String> listHistory = SharedPrefs.getInstance().get(RECENT_MINUTE_SELECT, ArrayList.class);
        if (listHistory == null) {
            listHistory = new ArrayList<>();
        }
        String strMinute = String.valueOf(minute);
        listHistory.remove(strMinute);
        listHistory.add(0, strMinute);
        // One entry is added per call, so dropping index 10 when the size hits 11 keeps at most
        // ten recent values.
        if (listHistory.size() == 11) {
            listHistory.remove(10);
        }
        SharedPrefs.getInstance().put(RECENT_MINUTE_SELECT, listHistory);
    }

    /**
     * Builds the payload for the link. Returns null when the field does not parse, after the error
     * is shown. When addRecent is true the minute is also saved to history. The end time is
     * computed at call time while the start is createTime, so after a refresh at 10:00:00 a
     * 5-minute copy at 10:00:40 sends 10:00:00 to 10:05:40.
     */
    private ShareTripModel getModel(boolean addRecent) {
        // Index 1 is taken as the language row. Segment position 0 gives "vn" and any other
        // position gives "en", and "vn" is kept if the row is absent.
        View language = llOption.getChildAt(1);
        String languageStr = "vn";
        if (language != null) {
            SegmentedButtonGroup segmentGroup = language.findViewById(R.id.segmentGroup);
            if (segmentGroup.getPosition() != 0) {
                languageStr = "en";
            }
        }
        boolean showPoint = isCheckByTag(HIEN_DIEM_TAG);
        boolean showVet = isCheckByTag(VE_VET_TAG);
        boolean showInfo = isCheckByTag(HIEN_THONG_TIN_TAG);
        Date futureDate = checkValid();
        if (futureDate == null) {
            return null;
        }
        // This parse cannot fail here because checkValid just parsed the same text successfully.
        int minute = Integer.parseInt(actv.getText().toString());
        if (addRecent) {
            addRecentMinute(minute);
        }
        // Both values come from the stored login preferences and are an empty string when nothing
        // was saved.
        String pass = SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_PASS, String.class);
        String user = SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_USER, String.class);
        ShareTripModel model = new ShareTripModel(languageStr, user,
                pass, statusModel.getBs(), statusModel.getSerial(),
                FeatureActivity1.companySelected.getId(), showPoint, showVet, showInfo, Utils.dateToString(createTime, "yyyy-MM-dd'T'HH:mm:ss"),
                Utils.dateToString(futureDate, "yyyy-MM-dd'T'HH:mm:ss"), FeatureActivity1.fuelRight);
        return model;
    }

    /**
     * Returns false when no row carries the tag or the row has no switch, so a missing option
     * counts as off.
     */
    public boolean isCheckByTag(String tag) {
        View view = Utils.getViewByTag(llOption, tag);
        boolean isCheck = false;
        if (view != null) {
            SwitchMaterial switchOption = view.findViewById(R.id.switchMaterial);
            if (switchOption != null) {
                isCheck = switchOption.isChecked();
            }
        }
        return isCheck;
    }

    // return null if invalid
    private Date getEndTime() {
        // Adds the field's minutes to the current time, so "5" at 10:00 gives 10:05. Any parse
        // failure is caught and turned into a null return.
        try {
            int minute = Integer.parseInt(actv.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MINUTE, minute);
            return cal.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Single validity gate shared by getModel and updateViewByMinute. When the field cannot be
     * parsed it also pushes the invalid message to the UI.
     */
    private Date checkValid() {
        Date endTime = getEndTime();
        if (endTime == null) {
            setInvalid();
            return null;
        }
        return endTime;
    }

    /**
     * The minute argument only feeds the duration text, while the end time is re-read from the
     * field through checkValid. For example, 90 passes 5400 seconds to timeConversion. createTime
     * is updated first, even when the field then proves invalid.
     */
    public void updateViewByMinute(int minute) {
        createTime = new Date();
        Date endTime = checkValid();
        if (endTime == null) {
            return;
        }
        final String startTimeStr = Utils.dateToString(new Date(), "HH:mm dd/MM/yyyy");
        final String endTimeStr = Utils.dateToString(endTime, "HH:mm dd/MM/yyyy");
        // The end time is concatenated into the format string, so only the label placeholder is
        // filled by format.
        txtTimeTo.setText(String.format("%s: " + endTimeStr, Utils.getStringResourceById(R.string.st_to)));
        String comment = String.format("%s %s %s %s %s %s",
                Utils.getStringResourceById(R.string.st_link_valid),
                Utils.timeConversion(minute * 60, false),
                " " + Utils.getStringResourceById(R.string.st_from) + " ",
                startTimeStr,
                " " + Utils.getStringResourceById(R.string.st_to) + " ",
                endTimeStr);
        txtComment.setText(comment);
        // Passing false keeps the once-a-minute refreshes out of the recent list; only copy, share
        // and preview record a choice.
        ShareTripModel model = getModel(false);
        String json = new Gson().toJson(model);
        new EncryptBackground(new EncryptBackground.Callback() {
            @Override
            public void onResult(String result) {
                // The freshly built link replaces the path field each time the window is
                // refreshed.
                edtPath.setText(result);
            }
        }).execute(json);
    }

    /**
     * Encrypts a JSON string in the background and delivers the result on the main thread as a
     * link, with the ciphertext in the adShare query parameter.
     */
    static class EncryptBackground extends AsyncTask<String, Void, String> {
        private Callback callback;

        public EncryptBackground(Callback cb) {
            this.callback = cb;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; every caller in this class passes exactly one JSON
            // string.
            String origin = strings[0];
            String encrypt = null;
            try {
                android.util.Log.d("ShareTrip", "dang chay encrypt");
                // An exception from Utils.encrypt is logged and the task returns null instead of
                // crashing the worker.
                encrypt = Utils.encrypt(origin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return encrypt;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            android.util.Log.d("ShareTrip", "encrypt = " + s);
            // The encrypted text is appended unchanged after the fixed share-page prefix.
            String url = "https://sharetrip.example/chia-se-hanh-trinh-xe?adShare=" + s;
            if (this.callback != null) {
                this.callback.onResult(url);
            }
        }

        /**
         * Receives the finished link; it is called on the main thread from onPostExecute.
         */
        interface Callback {
            void onResult(String result);
        }
    }

}
