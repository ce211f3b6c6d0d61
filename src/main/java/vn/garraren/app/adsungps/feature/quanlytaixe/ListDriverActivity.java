/*
 * Adds three driver pages to one container once and switches between them with a TabLayout, hiding
 * the others and capping their lifecycle at STARTED. The selected company is shared with
 * FeatureActivity1 through its static fields and saved to SharedPrefs. Changing company clears the
 * group filter, reloads groups from the API and passes the new id to the card-writing page and the
 * list page. The group filter is kept in groupId, exposed through getGroupId; picking a group
 * stores it and asks the list page to updateDrivers.
 */
package vn.garraren.app.adsungps.feature.quanlytaixe;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Drivers of the selected company in three pages: 0 write an RFID card through a vehicle's device
 * (WriteDriverCardFragment), 1 read or write an NFC card (WriteDriverCardNFCFragment), 2 the driver
 * list (ListDriverFragment, shown first). The company and group pickers filter the list; the add
 * button opens the driver form.
 */
public class ListDriverActivity extends BaseActivity {
    /**
     * Indexed by tab position: slot i holds the fragment tagged "page" + i.
     */
    private final Fragment[] pages = new Fragment[3];
    private TabLayout tabs;
    private TextView txtCompanyName, txtGroupCarName;
    /**
     * Stays empty until loadGroups succeeds; while empty, pickGroup offers only the "all" entry.
     */
    private List<CarGroup> groups = new ArrayList<>();
    /** -1 = every group. */
    private int groupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_driver);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Utils.getStringResourceById(R.string.title_activity_danh_sach_tai_xe));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        txtCompanyName.setOnClickListener(v -> pickCompany());
        txtGroupCarName.setOnClickListener(v -> pickGroup());
        // The add button shows WriteDriverCardFragment as a dialog in mode "dialog", unlike page
        // 0, which uses mode "write".
        findViewById(R.id.imgAddDriver).setOnClickListener(v ->
                WriteDriverCardFragment.newInstance("dialog", "").show(getSupportFragmentManager(), "createDriver"));
        // Runs before the tabs exist. It only sets the two header texts and starts loading groups.
        showCompany();

        tabs = findViewById(R.id.tabDrivers);
        // The title order matches page indices 0, 1 and 2.
        int[] titles = {R.string.drivers_tab_write_card, R.string.drivers_tab_write_nfc, R.string.drivers_tab_list};
        for (int title : titles) {
            // Tabs are added unselected, so no tab is selected until displayTab(2) below picks the
            // list.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        // On first creation all three pages are built and added in one transaction. commitNow
        // makes them present before showPage looks them up.
        if (savedInstanceState == null) {
            pages[0] = WriteDriverCardFragment.newInstance("write", "");
            pages[1] = WriteDriverCardNFCFragment.newInstance("", "");
            pages[2] = ListDriverFragment.newInstance("", "");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pages.length; i++) {
                ft.add(R.id.drivers_pages, pages[i], "page" + i);
            }
            ft.commitNow();
        } else {
            // After recreation the fragment manager has restored the pages, so they are found
            // again by tag rather than built anew.
            for (int i = 0; i < pages.length; i++) {
                pages[i] = getSupportFragmentManager().findFragmentByTag("page" + i);
            }
        }
        // The listener is attached only after the pages are in place, so a selection always has
        // fragments to show.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Opens on the driver list. No tab is selected yet, so this selects tab 2 and the listener
        // shows that page.
        displayTab(2);
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * index must be 0 to 2.
     */
    public Fragment getFragment(int index) {
        return pages[index];
    }

    /**
     * Selecting an unselected tab goes through the listener to showPage. An already selected tab
     * would not fire the listener, and a missing tab cannot be selected, so in both cases the page
     * is shown directly.
     */
    public void displayTab(int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        } else {
            showPage(index);
        }
    }

    /** Shows one page; only the shown page is resumed (the NFC page's guide shows when that page opens). */
    private void showPage(int index) {
        // For index 1, page 1 is shown and allowed to resume, while pages 0 and 2 are hidden and
        // held at STARTED. Only the visible page therefore gets onResume and onPause.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                ft.show(pages[i]).setMaxLifecycle(pages[i], Lifecycle.State.RESUMED);
            } else {
                ft.hide(pages[i]).setMaxLifecycle(pages[i], Lifecycle.State.STARTED);
            }
        }
        // Applies the change at once and still runs if the activity's state has already been
        // saved.
        ft.commitNowAllowingStateLoss();
    }

    private void showCompany() {
        // The company comes from FeatureActivity1's static field, which is shared across screens.
        CompanyInfo company = FeatureActivity1.companySelected;
        txtCompanyName.setText(company != null ? company.getName() : "");
        CarGroup group = null;
        // The last match wins. If groupId is -1 or no loaded group has that id, the label reads
        // "all".
        for (CarGroup g : groups) {
            if (g.getId() == groupId) group = g;
        }
        txtGroupCarName.setText(group != null ? group.getName() : Utils.getStringResourceById(R.string.group_all));
        // The group list is refreshed asynchronously, so the label above was set from the list
        // held before this load.
        if (company != null) loadGroups(company.getId());
    }

    private void loadGroups(int companyId) {
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(@NonNull Call<CarGroupResponse> call, @NonNull Response<CarGroupResponse> response) {
                // When the answer is unsuccessful or has no list, the previous groups are kept.
                if (response.isSuccessful() && response.body() != null && response.body().getGroupList() != null) {
                    groups = response.body().getGroupList();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CarGroupResponse> call, @NonNull Throwable t) {
                // Failures go to the app-wide handler; groups stays as it was.
                MyApp.getInstance().handlerThrowable(ListDriverActivity.this, t);
            }
        });
    }

    private void pickCompany() {
        // Nothing happens until FeatureActivity1 has a company list.
        if (FeatureActivity1.mListCompany == null) return;
        CompanyInfo current = FeatureActivity1.companySelected;
        Utils.showDialogGroup(this, Utils.getStringResourceById(R.string.choosecompany), FeatureActivity1.mListCompany,
                current != null ? current.toPredicateString() : "", item -> {
                    CompanyInfo company = Utils.getCompanyByIdAndName(FeatureActivity1.mListCompany, item);
                    // Choosing the current company again, or a name that matches no company,
                    // changes nothing.
                    if (company == null || (current != null && company.getId() == current.getId())) return;
                    FeatureActivity1.companySelected = company;
                    // Sets the shared changeCompany flag and saves the choice under
                    // "company_selected".
                    FeatureActivity1.changeCompany = true;
                    SharedPrefs.getInstance().put("company_selected", company);
                    // The group filter resets because the old groups belong to the previous
                    // company. groups is cleared before showCompany, so the label reads "all"
                    // while the new groups load.
                    groupId = -1;
                    groups = new ArrayList<>();
                    showCompany();
                    ((WriteDriverCardFragment) pages[0]).notifyChangeCompany(company.getId());
                    ((ListDriverFragment) pages[2]).fetchData(company.getId());
                });
    }

    private void pickGroup() {
        List<String> names = new ArrayList<>();
        // The "all" entry comes first, followed by each loaded group name in list order.
        names.add(Utils.getStringResourceById(R.string.group_all));
        for (CarGroup g : groups) names.add(g.getName());
        Utils.showDialogGroup(this, Utils.getStringResourceById(R.string.drivers_group), names,
                txtGroupCarName.getText().toString(), item -> {
                    CarGroup group = Utils.getGroupByName(groups, item);
                    // A null lookup resets the filter to every group (-1).
                    groupId = group != null ? group.getId() : -1;
                    txtGroupCarName.setText(item);
                    ((ListDriverFragment) pages[2]).updateDrivers();
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
