/*
 * Shows one clickable row that opens a chooser dialog, either for a company (displayType 0) or for
 * a car group of one company (displayType 1), read from the CompanyGroupView styleable. The title
 * text is the selection state: a picked entry is compared with the title, becomes the new title
 * and is reported through CompanyGroupCallback. Company mode lists companyInfos, so
 * setCompanyInfos must run before the row is tapped; group mode lists carGroups, which
 * getAllGroupByCompanyId or notiChangeGroup refill asynchronously. getSelectedGroup and
 * getSelectedGroupId map the current title back to a group.
 */
package vn.garraren.app.adsungps.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.Utils;

public class CompanyGroupView extends LinearLayout {

    /**
     * May stay null; a selection then only changes the title.
     */
    private CompanyGroupCallback callback;
    private ViewGroup rootLayout;
    /**
     * Replaced by each successful group fetch; until a response arrives it still holds the groups
     * from the previous fetch.
     */
    public List<CarGroup> carGroups = new ArrayList<>();
    private TextView txtTitle;
    private ImageView imgLeft;
    private ImageView imgArrow;


    /**
     * 0 picks a company and 1 picks a car group; any other value acts as group mode in the click
     * handler but is skipped by resetTitleGroup, setCompanyId and the selected-group getters.
     */
    private int displayType = 0;

    private List<CompanyInfo> companyInfos;
    private int companyId;

    public interface CompanyGroupCallback {
        void onSelect(int companyId, int groupCarId, int index);
    }


    public CompanyGroupView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CompanyGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CompanyGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public CompanyGroupView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        initialize(context, attrs);
    }

    /**
     * Stores the list and then shows the given company in the title, so the list must be set
     * before setCompanyId can find anything.
     */
    public void setCompanyInfos(List<CompanyInfo> companyInfos, int selectedCompanyId) {
        this.companyInfos = companyInfos;
        setCompanyId(selectedCompanyId);
    }

    /**
     * Fetches groups whatever the mode, unlike notiChangeGroup, which skips company mode.
     */
    public void initByCompanyId(int companyId)
    {
        getAllGroupByCompanyId(companyId);
    }

    public void setCallback(CompanyGroupCallback callback) {
        this.callback = callback;
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the first styleable attribute, which defaults to 0 when it is absent or when
            // no attributes are passed.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CompanyGroupView);
            displayType = arr.getInt(0, 0);
            arr.recycle();
        }
        rootLayout = (ViewGroup) inflate(getContext(), R.layout.company_group_view, this);
        rootLayout = (ViewGroup) rootLayout.getChildAt(0);
        imgLeft = (ImageView) rootLayout.findViewById(R.id.imgLeft);
        txtTitle = (TextView) rootLayout.findViewById(R.id.txtTitle);
        imgArrow = (ImageView) rootLayout.findViewById(R.id.imgArrow);
        // Runs after txtTitle is found, because it writes to it.
        resetTitleGroup();
        imgLeft.setImageResource(displayType == 0 ? R.drawable.company_option : R.drawable.groupcar_option);
        // The click handler casts the context to Activity for the dialog, so the view must live in
        // an Activity.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayType == 0) {
                    List<String> list = new ArrayList<>();
                    for (CompanyInfo info : companyInfos) {
                        list.add(info.getIdAndName());
                    }

                    String selectedCompanyName = txtTitle.getText().toString();
                    // The arrow turns 180 degrees on open, and the dismiss listener turns it
                    // another 180 degrees back to where it started.
                    imgArrow.animate().rotationBy(180).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                    Utils.showDialogGroup((Activity) getContext(), getContext().getString(R.string.choosecompany), companyInfos, selectedCompanyName, new Utils.SelectedCallback() {
                        @Override
                        public void onSelected(String selectedItem) {
                            Log.d("TableDeviceFragment", "chọn item" + selectedItem);
                            // Picking the current title does nothing: no cache clear and no
                            // callback.
                            if (!selectedItem.equals(txtTitle.getText().toString())) {
                                // Cached map bitmaps are dropped whenever the company changes.
                                CacheMemory.getInstance().setCacheBitmapOnMap(new HashMap<>());
                                // The company is looked up in FeatureActivity1.mListCompany by its
                                // id-and-name text, while the reported index is its position in
                                // companyInfos.
                                CompanyInfo company = Utils.getCompanyByIdAndName(FeatureActivity1.mListCompany, selectedItem);
                                txtTitle.setText(company.getIdAndName());
                                if (callback != null)
                                    callback.onSelect(company.getId(), -1, companyInfos.indexOf(company));
                            }

                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            imgArrow.animate().rotationBy(180).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                        }
                    });

                } else {
                    List<String> list = new ArrayList<>();
                    // The all entry comes first, followed by the group names in carGroups order.
                    list.add(getContext().getString(R.string.group_all));
                    for (CarGroup carGroup : carGroups) {
                        list.add(carGroup.getName());
                    }
                    final String selectedGroupName = txtTitle.getText().toString();
                    Utils.showDialogGroup((Activity) getContext(), getContext().getString(R.string.choosegroupcar), list, selectedGroupName, new Utils.SelectedCallback() {
                        @Override
                        public void onSelected(String selectedItem) {
                            Log.d("TableDeviceFragment", "chọn item" + selectedItem);
                            if (!selectedItem.equals(txtTitle.getText().toString())) {
                                // Looked up by name; when no group is found, the title goes back
                                // to the all label and the id sent stays -1.
                                CarGroup group = Utils.getGroupByName(carGroups, selectedItem);
                                int groupSelectedId = -1;
                                if (group != null) {
                                    groupSelectedId = group.getId();
                                    txtTitle.setText(group.getName());
                                } else {
                                    resetTitleGroup();
                                }
                                // Group mode always reports -1 as the company id.
                                if (callback != null)
                                    callback.onSelect(-1, groupSelectedId, carGroups.indexOf(group));
                            }

                        }
                    });

                }
            }
        });

    }


    public void setCompanyId(int companyId) {

        // Does nothing in group mode or before companyInfos is set; an unknown id leaves the old
        // title.
        if (displayType == 0 && companyInfos != null) {
            CompanyInfo company = Utils.getCompanyWithId(companyInfos, companyId);
            if (company != null)
                txtTitle.setText(company.getIdAndName());
        }
    }

    public void resetTitleGroup() {
        // Company mode keeps its title.
        if (displayType == 1)
            txtTitle.setText(getContext().getString(R.string.group_all));
    }

    public void getAllGroupByCompanyId(int companyId) {
        // The title drops back to all at once, before the fetch, while carGroups still holds the
        // old list.
        resetTitleGroup();
        // Retrofit on Android delivers these callbacks on the main thread, so carGroups is
        // replaced there.
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                // An unsuccessful response, an empty body or a failure leaves carGroups as it was.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        carGroups = response.body().getGroupList();
                    }
                }
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {

            }
        });
    }

    public void notiChangeGroup(int companyId) {
        // Company mode has no group list to refresh.
        if (displayType == 0) return;
        getAllGroupByCompanyId(companyId);
    }


    /**
     * Matches the title against carGroups by name; returns null in company mode.
     */
    public CarGroup getSelectedGroup() {
        if (displayType == 1) {
            String title = txtTitle.getText().toString();
            return Utils.getGroupByName(carGroups, title);
        }

        return null;
    }


    /**
     * Returns -1 in company mode or when the title matches no group.
     */
    public int getSelectedGroupId() {
        if (displayType == 1) {
            CarGroup group = getSelectedGroup();
            if (group != null)
                return group.getId();
        }
        return -1;
    }

}
