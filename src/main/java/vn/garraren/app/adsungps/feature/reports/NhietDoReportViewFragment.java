/*
 * Fetches a report for one device and time range from the main API service and lists its entries
 * in a RecyclerView, ordered by end time in either direction. The view button and sort icon belong
 * to the host screen and come in through getInstance or, after recreation, by id lookup, and
 * onCreateView must wire them before any click can work. The device, the range and the sort
 * direction are read from static fields of TabBaoCaoNhietDoActivity. The direction chosen in the
 * sort sheet is written back there, so later fetches reuse it. A click runs addEvent's listener,
 * then getData, the Retrofit callback, and then handelNhietDoReportList, which builds a new
 * adapter over the shared list.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.SortCheckClickListener;
import vn.garraren.app.adsungps.dialog.BottomSheetSort;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.NhietDoInfo;
import vn.garraren.app.adsungps.network.model.NhietDoInfoResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;

import static vn.garraren.app.adsungps.feature.FeatureActivity1.convertStringToDateFormatApi;

public class NhietDoReportViewFragment extends Fragment {
    /**
     * Time of the last accepted click on either control, from elapsedRealtime; both listeners
     * share it, so a tap on one also blocks the other for a second.
     */
    private long mLastClickTime = 0;
    private Button btnXem;
    private ImageView imgSort;
    /**
     * Static, so it holds the view assigned by the most recently created instance.
     */
    public static TextView tvThongBao;
    private BottomSheetSort bottomSheetSort;
    public static RecyclerView recyclerNhietDo;
    private NhietDoDeviceAdapter mReportAdapter;
    /**
     * Final and passed by reference to each new adapter, so sorting it in place and calling
     * notifyDataSetChanged updates the rows on screen.
     */
    private final List<NhietDoInfo> mListNhietDoInfo = new ArrayList<>();

    /**
     * Used when the system recreates the fragment; onCreateView then takes the buttons from the
     * host screen.
     */
    public NhietDoReportViewFragment() {
    }

    /**
     * Takes views from the host screen rather than this fragment's layout; they live only in
     * fields, so a recreated instance loses them and falls back to the lookup in onCreateView.
     */
    public NhietDoReportViewFragment(Button btnXem, ImageView imgSort) {
        this.btnXem = btnXem;
        this.imgSort=imgSort;
    }

    public static NhietDoReportViewFragment getInstance(Button btnXem, ImageView imgSort) {
        return new NhietDoReportViewFragment(btnXem, imgSort);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nhiet_do_report_view, container, false);
        // Created here rather than in a field initializer because it needs the host activity;
        // getData relies on it already existing.
        loadingTemp = new LoadingDialog(getActivity());
        // Null means the no-argument constructor was used; the ids are then looked up in the
        // activity, so they must exist in its layout.
        if (btnXem == null) {
            btnXem = requireActivity().findViewById(R.id.btnXem);
            imgSort = requireActivity().findViewById(R.id.imgSort);
        }

        // addControl must run first: it reads imgSort's parent and assigns the views that the
        // later callbacks use.
        addControl(view);
        addEvent();


        return view;
    }


    private void addEvent() {
        btnXem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks within 1000 ms of the last accepted one; for example, a tap at
                // 5200 ms after one at 4500 ms is dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // With no device selected the click does nothing, not even a warning.
                if (TabBaoCaoNhietDoActivity.deviceClick != null) {
                    // The span of the range in milliseconds, held as a double so the division
                    // below keeps its fraction.
                    double millIs = (convertStringToDateFormatApi(TabBaoCaoNhietDoActivity.dateTimeTo).getTime() - convertStringToDateFormatApi(TabBaoCaoNhietDoActivity.dateTimeFrom).getTime());
                    // Divides by 86,400,000 ms per day. For example, 08:00 to 20:00 gives 0.5 and
                    // is accepted, 08:00 to 09:00 the next day gives about 1.04 and is refused,
                    // and exactly 24 hours gives 1 and passes.
                    double dayCount = millIs / (1000 * 60 * 60 * 24);
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    // A range longer than one day only shows a warning, and no request is sent.
                    if (dayCount > 1) {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                        warningDialog.setContent(String.format(getString(R.string.only_bao_cao_24_gio)));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> {
                            warningDialog.dissmissDialog();
                        });

                    } else if (dayCount < 0) {
                        // An end before the start gives a negative count and a different warning
                        // text.
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> {
                            warningDialog.dissmissDialog();
                        });
                    } else {
                        // Only a range from zero up to one day reaches the network; the company id
                        // comes from FeatureActivity1's current selection.
                        getData(FeatureActivity1.companySelected.getId(), TabBaoCaoNhietDoActivity.deviceClick.getSerial(), TabBaoCaoNhietDoActivity.dateTimeFrom, TabBaoCaoNhietDoActivity.dateTimeTo);
                    }
                }
            }
        });

        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The options and their state come from TabBaoCaoNhietDoActivity.sortChecks; the
                // listener below runs when one is picked.
                bottomSheetSort = new BottomSheetSort(getContext(), TabBaoCaoNhietDoActivity.sortChecks, new SortCheckClickListener() {
                    @Override
                    public void onClick(View view, SortCheck check) {
                        // The option with stt 0 sorts by ascending end time, and any other value
                        // sorts by descending end time.
                        if (check.getStt() == 0) {
                            Collections.sort(mListNhietDoInfo, new Comparator<NhietDoInfo>() {
                                @Override
                                public int compare(NhietDoInfo nhietDoInfo1, NhietDoInfo t1) {
                                    // Replaces 'T' with a space before parsing each end time, then
                                    // compares whole seconds; the difference is cast to int.
                                    return (int) ((convertStringToDateFormatApi(nhietDoInfo1.getTimeEnd().replace("T", " ")).getTime() / 1000) - (convertStringToDateFormatApi(t1.getTimeEnd().replace("T", " ")).getTime() / 1000));
                                }
                            });
                            // Stored statically so that handelNhietDoReportList applies the same
                            // order to the next fetch.
                            TabBaoCaoNhietDoActivity.sortCheck = true;
                            // The green tint needs resources from an attached context; without one
                            // the tint is skipped, but the sort still applies.
                            if (getContext() != null) {
                                imgSort.setColorFilter(getContext().getResources().getColor(R.color.green_dark));
                            }
                        } else {
                            Collections.sort(mListNhietDoInfo, new Comparator<NhietDoInfo>() {
                                @Override
                                public int compare(NhietDoInfo nhietDoInfo1, NhietDoInfo t1) {
                                    return  (int) ((convertStringToDateFormatApi(t1.getTimeEnd().replace("T", " ")).getTime() / 1000) - (convertStringToDateFormatApi(nhietDoInfo1.getTimeEnd().replace("T", " ")).getTime() / 1000));
                                }
                            });
                            TabBaoCaoNhietDoActivity.sortCheck = false;
                            // Descending order is marked with a plain blue tint, which needs no
                            // context.
                            imgSort.setColorFilter(Color.BLUE);
                        }
                        // The adapter stays null until a fetch returns entries; sorting the empty
                        // list then has nothing to redraw.
                        if (mReportAdapter != null) {
                            mReportAdapter.notifyDataSetChanged();
                        }
                        // Closes the sheet once the choice is applied.
                        bottomSheetSort.dismiss();
                    }
                });
                bottomSheetSort.show(getParentFragmentManager(), "TAGG");

                // Lets the sheet's own dismiss control close it without changing the order.
                bottomSheetSort.setOnDissmissListener(new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetSort.dismiss();
                    }
                });
            }
        });
    }


    private void addControl(View view) {
        // Kept in the static field so the network callback and handelNhietDoReportList can switch
        // it against the list.
        tvThongBao = (TextView) view.findViewById(R.id.tvThongBao);
        tvThongBao.setVisibility(View.VISIBLE);
        // The prompt shown until the first fetch replaces it.
        tvThongBao.setText(Html.fromHtml(getString(R.string.report_chart_click_view)));
        ((View) imgSort.getParent()).setVisibility(View.VISIBLE);
        // The sort icon's parent row is made visible just above, which is why imgSort must be set
        // before addControl runs.
        recyclerNhietDo = (RecyclerView) view.findViewById(R.id.recyclerNhietDo);
        // A vertical list; the adapter is attached only after data arrives.
        LinearLayoutManager manager = new LinearLayoutManager(recyclerNhietDo.getContext());
        recyclerNhietDo.setLayoutManager(manager);
    }


    private void getData(int companyId, String serial, String timeFrom, String timeTo) {

        // Shown before the request and dismissed at the end of both callbacks, unless they return
        // early.
        loadingTemp.startLoadingAlertDialog();

        API.getAPIMainService().getNhietDoReport(MyApp.token, companyId, serial, timeFrom, timeTo).enqueue(new Callback<NhietDoInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<NhietDoInfoResponse> call, @NonNull Response<NhietDoInfoResponse> response) {
                // Results that arrive after the fragment is detached are ignored, since getString
                // and getContext need it attached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Status 1 marks a usable result; any other status shows the not-found
                        // text and a toast.
                        if (response.body().getStatus() == 1) {
                            tvThongBao.setVisibility(View.GONE);
                            recyclerNhietDo.setVisibility(View.VISIBLE);

                            // A status-1 body can still hold an empty list, and
                            // handelNhietDoReportList handles that case.
                            handelNhietDoReportList(response.body().getData());

                        } else {

                            tvThongBao.setVisibility(View.VISIBLE);
                            tvThongBao.setText(getString(R.string.not_found_data));
                            recyclerNhietDo.setVisibility(View.GONE);
                            Toast.makeText(getContext(), getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 response closes the host activity, which the cast requires to be a
                    // BaseActivity.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).finish();
                    }
                }
                // Also reached when the body is null or the error is not a 401, leaving the
                // previous list on screen.
                loadingTemp.dissmissDialog();
            }

            @Override
            public void onFailure(@NonNull Call<NhietDoInfoResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                // A host that cannot be resolved is handled by the activity's lost-connection
                // dialog; any other failure shows a load message in place of the list.
                if (t instanceof UnknownHostException) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                    }
                } else {
                    tvThongBao.setVisibility(View.VISIBLE);
                    tvThongBao.setText(getString(R.string.map_taidulieu));
                    recyclerNhietDo.setVisibility(View.GONE);
                }
                loadingTemp.dissmissDialog();
            }
        });
    }

    private void handelNhietDoReportList(List<NhietDoInfo> nhietDoInfoList) {
        // Replaces the contents rather than the list object, so the adapter and the sort listener
        // keep sharing one instance.
        mListNhietDoInfo.clear();
        mListNhietDoInfo.addAll(nhietDoInfoList);
        if (mListNhietDoInfo.size() > 0) {
            // True means ascending end time, as set by the sort sheet's stt 0 option.
            if (TabBaoCaoNhietDoActivity.sortCheck){
                Collections.sort(mListNhietDoInfo, new Comparator<NhietDoInfo>() {
                    @Override
                    public int compare(NhietDoInfo nhietDoInfo, NhietDoInfo t1) {
                        // Times are reduced to seconds before the int cast, and their difference
                        // gives the order.
                        int timeStart1 = (int) (convertStringToDateFormatApi(nhietDoInfo.getTimeEnd().replace("T", " ")).getTime() / 1000);
                        int timeStart2 = (int) (convertStringToDateFormatApi(t1.getTimeEnd().replace("T", " ")).getTime() / 1000);
                        return timeStart1 - timeStart2;
                    }
                });
            } else {
                Collections.sort(mListNhietDoInfo, new Comparator<NhietDoInfo>() {
                    @Override
                    public int compare(NhietDoInfo nhietDoInfo, NhietDoInfo t1) {
                        int timeStart1 = (int) (convertStringToDateFormatApi(nhietDoInfo.getTimeEnd().replace("T", " ")).getTime() / 1000);
                        int timeStart2 = (int) (convertStringToDateFormatApi(t1.getTimeEnd().replace("T", " ")).getTime() / 1000);
                        // With the operands reversed, the newest end time comes first.
                        return timeStart2 - timeStart1;
                    }
                });
            }

            // Each fetch gets a new adapter over the same list; isAdded was checked in onResponse,
            // so getContext is attached here.
            mReportAdapter = new NhietDoDeviceAdapter(getContext(), mListNhietDoInfo);
            recyclerNhietDo.setAdapter(mReportAdapter);
        } else {
            // A status-1 result with no entries shows the same not-found text as a non-1 status.
            recyclerNhietDo.setVisibility(View.GONE);
            tvThongBao.setVisibility(View.VISIBLE);
            tvThongBao.setText(getString(R.string.not_found_data));
        }
    }


    /**
     * Binds each entry to one row and keeps the fragment's list by reference, so in-place sorts
     * appear after a notify.
     */
    public static class NhietDoDeviceAdapter extends RecyclerView.Adapter<NhietDoDeviceAdapter.RecyclerViewHolder> {

        private final Context context;
        private final List<NhietDoInfo> nhietDoInfos;

        public NhietDoDeviceAdapter(Context context, List<NhietDoInfo> nhietDoInfos) {
            this.context = context;
            this.nhietDoInfos = nhietDoInfos;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.nhiet_do_item, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            NhietDoInfo nhietDoInfo = nhietDoInfos.get(position);
            // Times are shown as received, with 'T' replaced by a space.
            String timeBegin = nhietDoInfo.getTimeBegin().replace("T", " ");
            holder.tvBeginTime.setText(timeBegin);
            String timeEnd = nhietDoInfo.getTimeEnd().replace("T", " ");
            holder.tvEndTime.setText(timeEnd);
            holder.tvBeginAddress.setText(nhietDoInfo.getAddrBegin());
            holder.tvEndAddress.setText(nhietDoInfo.getAddrEnd());
            // The markup starts red and centred, and it is rebuilt in blue when the note differs.
            String stringNhietDo = "<p style=\"text-align: center;\"><span style=\"font-size:18px;\"><span style=\"color:#FF0000;\"><strong>";
            // Only a note exactly equal to this value gets the red text; any other note, including
            // an empty one, gets the blue markup and the other string.
            if (nhietDoInfo.getNote().equals("CanhBaoNhietDoCao")) {
                stringNhietDo += context.getString(R.string.str_note_nhiet_do_qua_cao);
            }else {
                stringNhietDo = "<p style=\"text-align: center;\"><span style=\"font-size:18px;\"><span style=\"color:#0000FF;\"><strong>";
                stringNhietDo += context.getString(R.string.str_note_nhiet_do_qua_thap);
            }
            stringNhietDo+="</strong></span></span></p>";
            holder.tvNote.setText(Html.fromHtml(stringNhietDo));

        }

        @Override
        public int getItemCount() {
            return nhietDoInfos.size();
        }

        /**
         * Looks up the row's five text views once, when the row is created, so binding does no
         * view searches.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvBeginTime;
            private final TextView tvEndTime;
            private final TextView tvBeginAddress;
            private final TextView tvEndAddress;
            private final TextView tvNote;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);

                tvBeginTime = itemView.findViewById(R.id.tvBeginTime);
                tvEndTime = itemView.findViewById(R.id.tvEndTime);
                tvBeginAddress = itemView.findViewById(R.id.tvBeginAddress);
                tvEndAddress = itemView.findViewById(R.id.tvEndAddress);
                tvNote = itemView.findViewById(R.id.tvNote);


            }
        }
    }


    /**
     * Created in onCreateView, which also sets the click listeners, so getData always finds it
     * set.
     */
    private LoadingDialog loadingTemp;

}
