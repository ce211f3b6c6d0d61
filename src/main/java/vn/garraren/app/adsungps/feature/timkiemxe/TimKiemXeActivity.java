/*
 * Runs a device search screen: the user picks a search type, types text, and the button builds a
 * filter expression that is sent to the server. The matches that come back replace the rows shown
 * by CarSearchedAdapter. Search types come from a JSON asset chosen by the current language. The
 * segment group and the spinner both write loaiTimKiemHienTai, and the button reads it, so
 * whichever changed last decides the query. carSearchedList is the single list shared with the
 * adapter and is refilled in place after each successful status.
 */
package vn.garraren.app.adsungps.feature.timkiemxe;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.SearchCollectionJson;
import vn.garraren.app.adsungps.model.SearchType;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranfer;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;

public class TimKiemXeActivity extends BaseActivity {
    private AutoCompleteTextView inputSearch;
    private ViewGroup viewScreen;
    private RadioButton radBienSo, radSerial;
    private RecyclerView rcViewListSearched;
    private CarSearchedAdapter mCarSearchedAdapter;
    private List<DeviceLambdaTranfer> carSearchedList;
    private SwipeRefreshLayout swipeContainer;
    private Spinner spLoaiTimKiem;
    private ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * True only between onStart and onStop. checkToken reads it so that an invalid token finishes
     * the screen only while it is started.
     */
    private boolean active = false;
    public List<SearchType> listLoaiTimKiem;
    /**
     * The current search type. It stays null until setUpDataSearchType runs, and the search button
     * reads it to choose which filter to build.
     */
    private SearchType loaiTimKiemHienTai;


    private Context mContext;
    private SegmentedButtonGroup segmentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtils.loadLocale();

        setContentView(R.layout.activity_tim_kiem_xe);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden and its text is copied into toolbar_title, so the
        // custom title view shows it instead.
        getSupportActionBar().setTitle(getString(R.string.title_activity_tim_kiem_xe));
        toolbar_title.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        segmentGroup = findViewById(R.id.segmentGroup);
        radBienSo = findViewById(R.id.radBienSo);
        radSerial = findViewById(R.id.radSerial);
        mContext = this;
        viewScreen = findViewById(R.id.view_screen);
        inputSearch = findViewById(R.id.auto_search);


        swipeContainer = findViewById(R.id.swipe_container_search);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the indicator and does not repeat the last search.
                swipeContainer.setRefreshing(false);
            }
        });
        Button btnSearch = findViewById(R.id.bt_search);

        btnSearch.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
            }

            // Empty input does nothing. Otherwise the text is upper-cased. Id 1 uses
            // getLambdaFunctionFromBS, which matches values that contain the text, and id 3 uses
            // getLambdaFunctionFromSerial, which matches exactly. Any other id starts no search.
            if (inputSearch.getText().toString().length() > 0) {

                if (loaiTimKiemHienTai.getId() == 1) {
                    Log.d("SearchMen", "Vào 1");
                    searchLambdaTranfer(getLambdaFunctionFromBS(inputSearch.getText().toString().toUpperCase()));
                } else if (loaiTimKiemHienTai.getId() == 3) {
                    Log.d("SearchMen", "Vào 3");
                    searchLambdaTranfer(getLambdaFunctionFromSerial(inputSearch.getText().toString().toUpperCase()));
                }

            }

        });
        // Order matters. bindViews creates the shared list and adapter, setDataIntoSearchType
        // fills the spinner, and setUpDataSearchType picks the starting type from the segment
        // position. Each of the two setup calls reads the asset file again.
        bindViews();
        setDataIntoSearchType();
        setUpDataSearchType();


    }


    @Override
    protected void onStart() {
        super.onStart();
        // active is set before the app-wide token check, and this happens on every start.
        active = true;
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "TimKiemXe: checkToken");
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Asks the login service to validate the token. A successful reply with a status other than 1
     * finishes the screen, but only while active is true. Network failures are ignored.
     */
    private void checkToken(String accessToken) {
        API.getAPILoginService().checktoken(accessToken).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() != 1) {
                        if (active) {
                            finish();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
            }
        });
    }


    private void setUpDataSearchType() {

        // The list needs at least two entries, because index 0 serves segment position 0 and index
        // 1 serves every other position.
        listLoaiTimKiem = loadJSONFromAsset().getSourceSearchCollectionJson();

        List<String> listString = new ArrayList<>();
        for (SearchType searchType : listLoaiTimKiem) {
            listString.add(searchType.getText());
        }

        if(segmentGroup.getPosition() == 0){
            this.loaiTimKiemHienTai = listLoaiTimKiem.get(0);
        }else{
            this.loaiTimKiemHienTai = listLoaiTimKiem.get(1);

        }

        segmentGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Only positions 0 and 1 are handled. Each one sets both the type and the input
                // hint, and any other position leaves both unchanged.
                switch (position){
                    case 0:
                        loaiTimKiemHienTai = listLoaiTimKiem.get(0);
                        inputSearch.setHint(getString(R.string.find_car_hint_bien_so));
                        break;
                    case 1:
                        loaiTimKiemHienTai = listLoaiTimKiem.get(1);
                        inputSearch.setHint(getString(R.string.table_serial));

                        break;
                }


            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void setDataIntoSearchType() {

        listLoaiTimKiem = loadJSONFromAsset().getSourceSearchCollectionJson();


        List<String> listString = new ArrayList<>();

        listString.clear();
        for (SearchType searchType : listLoaiTimKiem) {
            listString.add(searchType.getText());
        }

        spLoaiTimKiem = findViewById(R.id.sp_search_type);
        spinnerArrayAdapter = new ArrayAdapter<>(
                mContext, android.R.layout.simple_spinner_dropdown_item, listString
        );
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLoaiTimKiem.setAdapter(spinnerArrayAdapter);
        // Starts on the first entry. The listener below then overwrites loaiTimKiemHienTai with
        // the spinner's choice, the same field the segment listener writes.
        spLoaiTimKiem.setSelection(0);
        spLoaiTimKiem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position can index listLoaiTimKiem directly because listString was
                // built from it in the same order. Hints are set only for ids 1 and 3, and other
                // ids keep the previous hint.
                loaiTimKiemHienTai = listLoaiTimKiem.get(spLoaiTimKiem.getSelectedItemPosition());
                if(loaiTimKiemHienTai.getId() == 1){
                    inputSearch.setHint(R.string.find_xe_bs);
                }else if(loaiTimKiemHienTai.getId() == 3){
                    inputSearch.setHint(R.string.find_car_serial);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public SearchCollectionJson loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is;

            // Language id 0 reads search_collection_data.json and any other id reads the _en file.
            // Both files must parse as SearchCollectionJson.
            if (LanguageUtils.getCurrentLanguage().getId() == 0) {
                is = getAssets().open("search_collection_data.json");

            } else {
                is = getAssets().open("search_collection_data_en.json");

            }

            // Reads the whole stream into a buffer sized by available(), then decodes the bytes as
            // UTF-8 before Gson parses them.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // The exception is printed and null is returned. Both callers call
            // getSourceSearchCollectionJson on the result right away.
            return null;
        }

        return new Gson().fromJson(json, SearchCollectionJson.class);
    }


    public String getLambdaFunctionFromBS(String biensoInput) {
        // Builds a contains filter on Bs that also excludes null values. If Utils.filterLiteral
        // returns ABC, the result is m.Bs<> null AND m.Bs.Contains("ABC")=true. Locale.ENGLISH
        // keeps the formatting the same whatever the device language is.
        return String.format(Locale.ENGLISH, "m.Bs<> null AND m.Bs.Contains(\"%s\")=true", Utils.filterLiteral(biensoInput));
    }

    public String getLambdaFunctionFromSerial(String serialInput) {
        // Tests Serial for exact equality. For a filtered value of ABC, the result is
        // m.Serial="ABC".
        return String.format(Locale.ENGLISH, "m.Serial=\"%s\"", Utils.filterLiteral(serialInput));
    }

    public String getLambdaFunctionFromSDT(String sdtInput) {
        // Checks each step of the DeviceSimInfo.PhoneNumber path against null before the contains
        // test, following the same pattern as the Bs filter.
        return String.format(Locale.ENGLISH, "m.DeviceSimInfo <> null AND m.DeviceSimInfo.PhoneNumber<>null AND m.DeviceSimInfo.PhoneNumber.Contains(\"%s\")=true", Utils.filterLiteral(sdtInput));
    }

    public void searchLambdaTranfer(String lambdaFuntion) {
        // The screen is disabled and the refresh indicator is shown until the call ends. Each
        // branch of both callbacks undoes both.
        MyApp.disableView(true, viewScreen);
        swipeContainer.setRefreshing(true);

        Call<DeviceLambdaTranferResponse> call = API.getAPIMainService().searchDeviceLambda(MyApp.token, lambdaFuntion);
        call.enqueue(new Callback<DeviceLambdaTranferResponse>() {
            @Override
            public void onResponse(Call<DeviceLambdaTranferResponse> call, Response<DeviceLambdaTranferResponse> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        // Status 1 replaces the rows even when the result is empty, and a
                        // not-found toast then follows. Any other status, a null body or an HTTP
                        // error keeps the previous rows and shows a no-data toast.
                        if (response.body().getStatus() == 1) {

                            addItemsToRecyclerView(response.body().getDeviceLambdaTranfers());

                            if (response.body().getDeviceLambdaTranfers().size() <= 0) {
                                Toast.makeText(mContext, getString(R.string.device_not_found), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, getString(R.string.not_data), Toast.LENGTH_SHORT).show();

                }
                swipeContainer.setRefreshing(false);
                MyApp.disableView(false, viewScreen);

            }

            @Override
            public void onFailure(Call<DeviceLambdaTranferResponse> call, Throwable t) {
                // When the call itself fails, the previous rows stay in place and a failure toast
                // is shown.
                Toast.makeText(mContext, "Tìm kiếm thất bại!", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
                MyApp.disableView(false, viewScreen);
            }
        });

    }

    private void bindViews() {
        rcViewListSearched = (RecyclerView) findViewById(R.id.recycler_view_car_list_searched);
        // This instance is handed to the adapter and is not replaced later. addItemsToRecyclerView
        // refills it in place.
        carSearchedList = new ArrayList<>();
        mCarSearchedAdapter = new CarSearchedAdapter(this, carSearchedList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcViewListSearched.setLayoutManager(mLayoutManager);
        rcViewListSearched.setItemAnimator(new DefaultItemAnimator());
        rcViewListSearched.setAdapter(mCarSearchedAdapter);

    }

    private void addItemsToRecyclerView(List<DeviceLambdaTranfer> tempArr) {
        // Clears and refills the shared list, then notifyDataSetChanged rebinds every row. If a
        // new list object were assigned instead, the adapter would keep showing the old one.
        carSearchedList.clear();
        carSearchedList.addAll(tempArr);
        mCarSearchedAdapter.notifyDataSetChanged();

    }


}
