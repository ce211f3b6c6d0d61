/*
 * Provides a table widget that inflates a fixed-header table along with a search box, a settings
 * button, an orientation toggle and a scroll-to-top button, and feeds rows of Cell lists to the
 * inner TableAdapter. Rows enter through setAllItems, or through the countdown reload via
 * tableViewInterface.onUpdateDatas, into the adapter's full list, pass the text Filter into the
 * visible list, and then go through sort() with the current Directive before the table is
 * notified. The view and adapter share headers, directive, visibleColumnSetting, fontSize and
 * widthColumnCache, so the adapter's layout depends on outer state. Column visibility, font size
 * and a notice flag are kept in SharedPrefs under keys built from getSharedPreferencesTag().
 * Headers must be set before the adapter renders, because column count, widths and cell types all
 * read them.
 */
package vn.garraren.app.adsungps.widget.tableview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evrencoskun.tableview.sort.AbstractSortComparator;
import com.evrencoskun.tableview.sort.SortState;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bando.SettingFontSizeFragment;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.TextRect;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.tableview.model.Cell;
import vn.garraren.app.adsungps.widget.tableview.model.ColumnHeader;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.TableFixHeaders;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Adapter column c always reads headers[c + 1], and getColumnCount is headers.size() - 1; the bold
 * check in updateData allows column -1, which maps to headers[0]. Rows work alike: row -1 is the
 * header row.
 */
public class CustomTableView extends RelativeLayout {

    /**
     * Font sizes in dp offered by the font-size dialog; a dialog position indexes this list, and
     * index 1 (12) is the fallback when no valid size is stored.
     */
    public static final List<Integer> FONT_SIZES = Arrays.asList(6, 12, 15, 20, 22);

    // ------------------------------------------------------------------------
    // Member Variable for a TableView
    // ------------------------------------------------------------------------
    // View for this custombuildtableview
    private ViewGroup rootLayout;
    private TableFixHeaders tableView;
    private EditText searchField;
    private ImageView btnClear;
    private ProgressBar progressBar;
    private String sharedPreferencesTag;

    private CountDownTimer mCountDownTimer;
    private List<ColumnHeader> headers;
    /**
     * Current sort column and direction, where column is a headers index (adapter column + 1);
     * null leaves rows in data order.
     */
    private Directive directive = null;

    // interval of loading
    private int interval = -1;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public CustomTableView(Context context) {
        super(context);
        initialize();
    }

    public CustomTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public CustomTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * get data column header
     *
     * @return
     */
    public List<ColumnHeader> getHeaders() {
        return headers;
    }

    /**
     * set data for columns header
     *
     * @param headers
     */
    public void setHeaders(List<ColumnHeader> headers) {
        this.headers = headers;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Base key for every stored setting: the bare key holds the visible-column JSON, and the
     * suffixes _fontsize and _show_huongdan hold the others. Without a set tag it comes from the
     * context class, e.g. an activity class ListActivity gives custom_tableview_ListActivity, so
     * tables in one activity share settings unless given distinct tags.
     */
    public String getSharedPreferencesTag() {
        if (this.sharedPreferencesTag == null) {
            return "custom_tableview_" + getContext().getClass().getSimpleName();
        }

        return sharedPreferencesTag;
    }

    public void setSharedPreferencesTag(String sharedPreferencesTag) {
        this.sharedPreferencesTag = sharedPreferencesTag;
    }

    /**
     * set item reload and interval reload
     *
     * @param interval
     */
    public void setInterval(int interval) {
        // Interval is in seconds; the countdown restarts at once, cancelling any running one. The
        // default -1 keeps onAttachedToWindow from starting a timer by itself.
        this.interval = interval;//thời gian tải
        setCountdown();
    }

    /**
     * callback for reloading data and rendering cells
     */
    public CustomTableViewInterface tableViewInterface;

    /**
     * set all data for cells in table view header and cell
     *
     * @param allItems
     * @param directive
     */
    public void setAllItems(List<List<Cell>> allItems, Directive directive) {
        // A directive is adopted only while none is set, so later calls cannot replace a sort
        // chosen by header clicks; when adopted, allItems is sorted in place. The first call
        // creates the adapter with these rows unfiltered; later calls go through setDatas, which
        // reapplies the search text and the current sort.
        if (directive != null && this.directive == null) {
            this.directive = directive;
            Collections.sort(allItems, new ColumnSortComparator(directive.column, directive.direction));
        }
        if (getAdapter() != null) {
            getAdapter().setDatas(allItems);
        } else {
            TableAdapter tableAdapter = new TableAdapter(getContext(), allItems);
            tableView.setAdapter(tableAdapter);
        }
    }

    /**
     * Field initializers such as mSearchTextWatcher and onScrollListener run before the
     * constructor body calls this, so they are already set when registered here.
     */
    private void initialize() {
        // Load the layout
        rootLayout = (ViewGroup) ((ViewGroup) inflate(getContext(), R.layout.custom_table_fix_headers, this)).getChildAt(0);
        tableView = rootLayout.findViewById(R.id.tableview);
        progressBar = rootLayout.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        searchField = rootLayout.findViewById(R.id.edtSearch);
        searchField.addTextChangedListener(mSearchTextWatcher);
        rootLayout.findViewById(R.id.btnSetting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetting();
            }
        });
        btnClear = rootLayout.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });
        // Toggles between portrait and landscape; any requested orientation other than portrait,
        // including unspecified, switches to portrait.
        rootLayout.findViewById(R.id.btnOrientation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = Utils.unwrap(getContext());
                int currentO = activity.getRequestedOrientation();
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        FloatingActionButton btnScrollTop = rootLayout.findViewById(R.id.btnScrollTop);
        btnScrollTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableView.scrollTo(0, 0);
            }
        });
        tableView.setOnScrollListener(onScrollListener);
    }

    /**
     * Shows the scroll-to-top button only while the vertical offset is positive, hiding it again
     * at y = 0.
     */
    OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(TableFixHeaders tableView, int x, int y) {
            FloatingActionButton btn = rootLayout.findViewById(R.id.btnScrollTop);
            btn.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * get adapter cells
     *
     * @return
     */
    public TableAdapter getAdapter() {
        if (tableView != null) {
            return (TableAdapter) tableView.getAdapter();
        }

        return null;
    }

    /**
     * set time count down
     */
    private void setCountdown() {
        // Cancelling the previous timer keeps a single countdown driving the progress bar. The bar
        // max is interval × 1000 ms, e.g. 30 s gives 30000, with a tick every 100 ms.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        int u = 1000;
        progressBar.setMax(interval * u);
        mCountDownTimer = new CountDownTimer(interval * u, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the remaining milliseconds, so the bar empties as the reload nears;
                // the label truncates to whole seconds, e.g. 2750 ms shows 2.
                progressBar.setProgress((int) (millisUntilFinished));
                int sTime = (int) (millisUntilFinished / 1000);
                ((TextView) rootLayout.findViewById(R.id.txtTime)).setText(String.valueOf(sTime));
            }

            @Override
            public void onFinish() {
                if (tableViewInterface != null) {
                    // Fresh rows come from the callback, and a null result keeps the current rows.
                    // Passing a null directive leaves the active sort in place, and setDatas
                    // reapplies it through the filter. The timer then restarts itself, so reloads
                    // repeat until detach.
                    List<List<Cell>> datas = tableViewInterface.onUpdateDatas();
                    if (datas != null) {
                        setAllItems(datas, null);
                    }
                }
                setCountdown();
            }

        };
        mCountDownTimer.start();
    }

    /**
     * Sorts a copy of the visible rows and hands it to updateDatas, so the filtered list is not
     * reordered in place. UNSORTED keeps filter order, and without a directive only a redraw
     * happens. Expects an adapter to exist, as it is reached from header clicks and filter
     * results.
     */
    public void sort() {
        if (directive != null) {
            List<List<Cell>> datas = getAdapter().getDatas();
            List<List<Cell>> listSorted = new ArrayList<>(datas);
            if (directive.direction != SortState.UNSORTED) {
                Collections.sort(listSorted, new ColumnSortComparator(directive.column, directive.direction));
            }
            getAdapter().updateDatas(listSorted);
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    public List<String> getSaveSettingColumn() {
        // Returns the stored titles of visible columns, or null when nothing, an empty string or a
        // JSON null is stored; null means every column is visible.
        String json = SharedPrefs.getInstance().get(getSharedPreferencesTag(), String.class);
        if (json == null || json.isEmpty() || json.equals("null")) {
            return null;
        }

        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>(){}.getType();

        return gson.fromJson(json, listType);
    }

    /**
     * Read while the view is constructed, before setSharedPreferencesTag can run, so it uses the
     * default tag's key; afterwards it changes only when the column dialog is confirmed. getWidth
     * hides any header whose title is missing from it.
     */
    List<String> visibleColumnSetting = getSaveSettingColumn();
    /**
     * show setting
     */
    private void showSetting() {
        // Items are matched by title text, so the first title must be identical here and in the
        // listener; any other item opens the font-size dialog.
        PopupMenu popupMenu = new PopupMenu(getContext(), rootLayout.findViewById(R.id.btnSetting));
        popupMenu.getMenu().add("Hiển thị cột");
        popupMenu.getMenu().add("Kích thước chữ");
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getTitle().equals("Hiển thị cột")) {
                showDialog();
            } else {
                showSettingFontSize();
            }
            return false;
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }

    /**
     * show dialog
     */
    private void showDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Checks start from the stored setting, not visibleColumnSetting, and with nothing stored
        // every column starts checked. Visibility is keyed by title text, so header data must be a
        // String and headers with equal titles are shown or hidden together.
        List<String> tempSetting = getSaveSettingColumn();

        List<String> texts = new ArrayList<>();
        List<Boolean> cbs = new ArrayList<>();
        for (ColumnHeader ch : headers) {
            texts.add((String)ch.getData());
            cbs.add(tempSetting == null || tempSetting.contains(ch.getData()));
        }
        String titles[] = texts.toArray(new String[]{});

        boolean[] checkedItems = listToArray(cbs);

        // add a list
        List<String> items = Arrays.asList(titles);
        builder.setMultiChoiceItems(titles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The array given to the builder is updated on each tap so that OK reads the final
                // choices.
                checkedItems[which] = isChecked;
            }
        });

        // add OK and Cancel buttons
        builder.setCancelable(false);
        builder.setTitle("Tùy chọn hiển thị cột");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> temp = new ArrayList<String>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        temp.add(texts.get(i));
                    }
                }
                // Fewer than two checked columns is refused with a toast and nothing is saved or
                // changed; otherwise the choice applies at once and is stored as JSON under the
                // base tag.
                if (temp.size() < 2) {
                    Toast.makeText(getContext(), "Tối thiểu phải có 2 cột hiển thị", Toast.LENGTH_LONG).show();
                } else {
                    visibleColumnSetting = temp;
                    SharedPrefs.getInstance().put(getSharedPreferencesTag(), new Gson().toJson(temp));
                    getAdapter().notifyDataSetChanged();
                }
            }
        });

        // add Cancel
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unboxes each element in order; the list must hold no nulls, which showDialog meets by adding
     * only true or false.
     */
    public static boolean[] listToArray(List<Boolean> booleanList){
        int size = booleanList.size();
        boolean[] booleanArray = new boolean[size];
        for(int i = 0; i < size; ++i){
            booleanArray[i] = booleanList.get(i);
        }
        return booleanArray;
    }

    private final TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear button only while text is present, then filters on every change;
            // while no adapter is set only the button updates.
            btnClear.setVisibility(!searchField.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);
            TableAdapter searchAdapter = getAdapter();
            if (searchAdapter != null) {
                searchAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing
        }
    };

    /**
     * A new column starts at DESCENDING and clicking the current column flips it, e.g. column 3
     * gives DESC, again ASC, again DESC, then column 5 gives DESC. position is a headers index.
     */
    private void onHeaderClick(View v, int position) {
        SortState direction = SortState.DESCENDING;
        if (directive == null) {
            directive = new Directive(position, direction);
            direction = directive.direction;
        } else {
            if (position == directive.column) {
                SortState currentDirection = directive.direction;
                direction = currentDirection == SortState.DESCENDING ? SortState.ASCENDING
                        : SortState.DESCENDING;
            }
        }

        directive = new Directive(position, direction);

        sort();
    }

    private void showHuongDan() {
        // Returns early when the flag under tag + _show_huongdan is true. Only the positive button
        // stores it, so the other button lets the dialog appear again on the next attach.
        if (SharedPrefs.getInstance().get(getSharedPreferencesTag() + "_show_huongdan", Boolean.class)) return;
        Utils.showDialogNotice(Utils.unwrap(getContext()),
                -1,
                "Hướng dẫn sử dụng",
                "- Nhấn vào tiêu đề của cột để xắp xếp dữ liệu theo cột đó.\n" +
                        "- Nhấn vào biểu tượng ⚙ góc bên phải để tùy chọn ẩn/hiện cột, thay đổi kích thước chữ theo ý muốn.\n" +
                        "- Có thể xoay dọc xoay ngang màn hình.\n" +
                        "- Nhấn giữ vào 1 ô bất kỳ để sao chép dữ liệu ô đó.\n" +
                        "- Nhấn 2 lần và một dòng bất kỳ của xe để chọn xem xe đó.",
                "Không hiện lại",
                "Nhắc tôi sau",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SharedPrefs.getInstance().put(getSharedPreferencesTag() + "_show_huongdan", true);
                        }
                    }
                }
        );

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the countdown on re-attach only if an interval was set and no timer runs,
        // pairing with the cancel in onDetachedFromWindow.
        if (mCountDownTimer == null && interval != -1) {
            setCountdown();
        }
        showHuongDan();
    }

    private void showError(String err) {
        if (err != null && !err.isEmpty()) {

        } else {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops ticks and reloads from touching a detached view; nulling lets
        // onAttachedToWindow start a fresh timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        widthColumnCache.clear(); // cleared, not set to null: a re-attached table reads it again
    }

    /**
     * adapter table view
     */
    public class TableAdapter extends BaseTableAdapter implements Filterable {
        // Cell Types
        public static final int NORMAL_HEADER = 0;
        /**
         * View type ids; getViewTypeCount returns 3 to match, and getLayoutResource maps each to
         * its layout.
         */
        public static final int NORMAL_TEXT = 1;
        public static final int NORMAL_IMAGE = 2;
        // out put
        public final String TAG = "TableDeviceFragment";
        private final Context context;
        private final LayoutInflater inflater;
        // Cell height
        public int heightNormal;
        public int heightHeader;

        // Colors
        private final int headerBackgroundColor;
        /**
         * datas is the visible list, filtered and sorted; dataFulls is the unfiltered source that
         * each filter pass starts from. dataFulls keeps the caller's list reference, while datas
         * is always a new list.
         */
        private List<List<Cell>> datas;
        private List<List<Cell>> dataFulls;

        private HashMap<Integer, Integer> widthCache;

        // build
        public TableAdapter(final Context context, List<List<Cell>> datas) {
            widthCache = new HashMap<>();
            headerBackgroundColor = Color.parseColor("#ffffff");
            heightNormal = TextRect.getHeightTextWithFont("They", Utils.dpToPx(MyApp.getInstance(), 12), null) + 10;
            this.context = context;
            inflater = LayoutInflater.from(context);

            Resources resources = context.getResources();
            this.dataFulls = datas;
            this.datas = new ArrayList<>();
            this.datas.addAll(this.dataFulls);
            updateFontSize();
        }

        public List<List<Cell>> getDatas() {
            return datas;
        }

        public void updateDatas(List<List<Cell>> datas) {
            this.datas = new ArrayList<>();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * set all data table view
         *
         * @param dataInput
         */
        public void setDatas(List<List<Cell>> dataInput) {
            // Replaces the source rows and reapplies the current search text; the filter result
            // then runs sort(), so new rows keep both filter and sort. Until the filter publishes,
            // datas holds the unfiltered copy.
            dataFulls = dataInput;
            this.datas = new ArrayList<>();
            this.datas.addAll(dataFulls);
            getFilter().filter(searchField.getText().toString());
        }

        public Context getContext() {
            return context;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            int layoutResource = getLayoutResource(row, column);
            // A recycled convertView is used without checking its layout; only a fresh view is
            // inflated by type, and updateData rebinds content and listeners each time.
            if (convertView == null) {
                view = inflater.inflate(layoutResource, parent, false);
            } else {
                view = convertView;
            }

            updateData(view, row, column);
            return view;
        }

        private void setText(@NonNull View view, String val) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(val);
        }

        public void updateFontSize() {
            // The stored size is in dp, and 0 or less falls back to 12; the outer fontSize is set
            // in pixels and drives the text size of every cell.
            int fontsize = SharedPrefs.getInstance().get(CustomTableView.this.getSharedPreferencesTag() + "_fontsize", Integer.class);
            if (fontsize <= 0) {
                fontsize = FONT_SIZES.get(1);
            }
            CustomTableView.this.fontSize = Utils.dpToPx(MyApp.getInstance(), fontsize);
            heightNormal = TextRect.getHeightTextWithFont("They", CustomTableView.this.fontSize, null) + 10;
            int subH = Utils.dpToPx(MyApp.getInstance(), 35);
            // Row height is the measured text height plus 10 px, never below 35 dp; headers are
            // 1.2 times that, e.g. 105 px rows give 126 px headers.
            if (heightNormal < subH) heightNormal = subH;
            heightHeader = (int) (heightNormal * 1.2);
        }

        @Override
        public int getRowCount() {
            Log.d(TAG, "so dong = " + datas.size());
            if (datas.size() == 0) {
                if (!searchField.getText().toString().isEmpty()) {
                    showError("Không tìm thấy xe thỏa yêu cầu bộ lọc");
                } else {
                    showError(Utils.getStringResourceById(R.string.device_not_found));
                }
            } else {
                showError(null);
            }
            // Counts only visible data rows; the header row is addressed separately as row -1.
            return datas.size();
        }

        @Override
        public int getColumnCount() {
            // Excludes headers[0] from the count because adapter columns are shifted by one.
            return headers.size() - 1;
        }

        @Override
        public int getWidth(int column) {
            // A header whose title is not in visibleColumnSetting gets width 0, hiding the column
            // while its data stays in the rows.
            ColumnHeader header = headers.get(column + 1);
            if (visibleColumnSetting != null && !visibleColumnSetting.contains((String) header.getData())) {
                return 0;
            }
            // The visibility check runs before the cache, so showing or hiding a column works
            // without clearing it; widths are cached by headers index.
            Integer width = widthColumnCache.get(column + 1);
            if (width != null) return width;

            // Here the stored dp value goes to header.getWidth as is, with exactly 0 falling back
            // to 12.
            int fontSize = SharedPrefs.getInstance().get(getSharedPreferencesTag() + "_fontsize", Integer.class);
            if (fontSize == 0) {
                fontSize = FONT_SIZES.get(1);
            }
            width = header.getWidth(fontSize);
            widthColumnCache.put(column + 1, width);

            return width;
        }

        @Override
        public int getHeight(int row) {
            // Negative rows are the header row and get the taller heightHeader.
            if (row < 0) {
                return heightHeader;
            }
            return heightNormal;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Row -1 is the header; other rows take text or image from the column's header, so
            // every cell in a column has the same type.
            if ((row + 1) == 0) {
                return NORMAL_HEADER;
            } else {
                ColumnHeader header = headers.get(column + 1);
                return headers.get(column + 1).isImage() ? NORMAL_IMAGE : NORMAL_TEXT;
            }
        }

        public void updateData(View view, final int row, final int column) {
            int itemViewType = getItemViewType(row, column);
            List<Cell> cellItems;
            Cell item;
            switch (itemViewType) {
                case NORMAL_HEADER:
                    String hValue = (String) headers.get(column + 1).getData();
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setText(hValue);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    // The click passes the headers index (column + 1), matching Directive.column.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onHeaderClick(v, column + 1);
                        }
                    });
                    ImageView imgSort = view.findViewById(R.id.imgSort);
                    if (directive != null && directive.column == column + 1) {
                        imgSort.setVisibility(View.VISIBLE);
                        // The sort arrow shows only on the sorted column, rotated 0 for descending
                        // and 180 for ascending.
                        imgSort.setRotation(directive.direction == SortState.DESCENDING ? 0 : 180);
                    } else {
                        imgSort.setVisibility(View.GONE);
                    }
                    break;
                case NORMAL_TEXT:
                    cellItems = datas.get(row);
                    Cell cell = cellItems.get(column + 1);
                    TextView cellTextView = (TextView) view.findViewById(android.R.id.text1);
                    cellTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    // Listeners are set on every bind because recycled views would otherwise keep
                    // those of an earlier row. Long click copies the shown text, not the cell
                    // data, and returning false leaves the event unconsumed.
                    view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("text", cellTextView.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(getContext(), String.format("Đã sao chép \"%s\"", cellTextView.getText()), Toast.LENGTH_LONG).show();
                            return false;
                        }
                    });
                    // Double click reports the adapter row and column and the cell; single clicks
                    // do nothing.
                    view.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onDoubleClick(View view1) {
                            if (tableViewInterface != null) {
                                tableViewInterface.onDoubleClick(view, row, column, cell);
                            }
                        }

                        @Override
                        public void onSingleClick(View view) {

                        }
                    });
                    // When the callback returns true it has rendered the cell; otherwise the
                    // data's text, bold in column -1, and the cell's background and text color
                    // resource ids are applied.
                    if (tableViewInterface == null || !tableViewInterface.onUpdateDataNormalCell(view, row, column, datas.get(row).get(column + 1), false)) {
                        cellTextView.setText(cell.getData().toString());
                        cellTextView.setTypeface(column < 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        int backgroundColor = cell.getBackgroundColor();
                        view.setBackgroundColor(getResources().getColor(backgroundColor));
                        int textColor = cell.getTextColor();
                        cellTextView.setTextColor(getResources().getColor(textColor));
                    }
                    break;
                case NORMAL_IMAGE:
                    cellItems = datas.get(row);
                    item = cellItems.get(column + 1);
                    // Clears any long-click listener left on a recycled view; the cell data must
                    // be a drawable resource id.
                    view.setOnLongClickListener(null);
                    if (tableViewInterface == null || !tableViewInterface.onUpdateDataNormalCell(view, row, column, datas.get(row).get(column + 1), false)) {
                        ImageView imageView = view.findViewById(R.id.imageView);
                        imageView.setImageResource((Integer) datas.get(row).get(column + 1).getData());
                    }
                    // Unlike text cells, the background is applied even when the callback rendered
                    // the cell.
                    view.setBackgroundColor(getResources().getColor(item.getBackgroundColor()));
                    break;
            }
        }

        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            switch (getItemViewType(row, column)) {
                case NORMAL_HEADER:
                    layoutResource = R.layout.item_header_table;
                    break;

                case NORMAL_TEXT:
                    layoutResource = R.layout.item_text_table;
                    break;

                case NORMAL_IMAGE:
                    layoutResource = R.layout.item_image_table;
                    break;

                default:
                    layoutResource = 0;
            }

            return layoutResource;
        }

        //region Filter text
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<List<Cell>> filteredList = new ArrayList<>();

                // performFiltering runs off the main thread and reads dataFulls. Empty or null
                // text keeps every row; otherwise the text is lowercased and trimmed, and a row
                // stays when Cell.filterByText returns non-null.
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(dataFulls);
                } else {
                    String filterText = charSequence.toString().toLowerCase().trim();
                    for (List<Cell> item : dataFulls) {
                        if (Cell.filterByText(item,filterText) != null) {
                            filteredList.add(item);
                        }
                    }
                }

                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // datas is refilled in place on the main thread, then sort() copies, orders and
                // publishes it, so filtering keeps the active sort.
                datas.clear();
                datas.addAll((List<List<Cell>>) results.values);
                sort();
            }
        };

        @Override
        public Filter getFilter() {
            return mFilter;
        }
        //endregion
    }

    /**
     * Compares rows by the content of the cell at mXPosition, a headers index, with the library's
     * compareContent; mSortState is inherited, and for DESCENDING the arguments are swapped to
     * reverse the order.
     */
    public class ColumnSortComparator extends AbstractSortComparator implements Comparator<List<Cell>> {
        private final int mXPosition;

        public ColumnSortComparator(int xPosition, SortState sortState) {
            this.mXPosition = xPosition;
            this.mSortState = sortState;
        }

        @Override
        public int compare(List<Cell> o1, List<Cell> o2) {
            Cell cell1 = o1.get(mXPosition);
            Cell cell2 = o2.get(mXPosition);

            Object obj1 = cell1.getContent();
            Object obj2 = cell2.getContent();

            if (mSortState == SortState.DESCENDING) {
                return compareContent(obj2, obj1);

            } else {
                return compareContent(obj1, obj2);
            }
        }
    }

    /**
     * Immutable pair of sort column (headers index) and direction; each header click replaces it
     * with a new instance.
     */
    public static class Directive {
        private final int column;
        private final SortState direction;

        public Directive(int column, SortState direction) {
            this.column = column;
            this.direction = direction;
        }
    }

    /**
     * Receives the table's scroll offsets; this view uses it only to toggle the scroll-to-top
     * button.
     */
    public interface OnScrollListener {
        void onScrolled(TableFixHeaders tableFixHeaders, int x, int y);
    }

    /**
     * Read by the adapter's getWidth and keyed by headers index; cleared on font change and detach
     * so widths are measured again.
     */
    private HashMap<Integer, Integer> widthColumnCache = new HashMap<>();
    /**
     * Text size in pixels once an adapter has run updateFontSize; the initial 12 applies only
     * before that.
     */
    private int fontSize = 12;

    private void changeFontSize(int fontsize) {
        // The value set here is replaced by updateFontSize, which reads the size back from
        // SharedPrefs, so the preference must be saved before this call, as showSettingFontSize
        // does. Expects an adapter to exist.
        this.fontSize = fontsize;
        widthColumnCache.clear();
        TableAdapter adapter = getAdapter();
        adapter.updateFontSize();
        adapter.notifyDataSetChanged();
    }

    /**
     * show custom setting font size
     */
    private void showSettingFontSize() {
        int fontsize = SharedPrefs.getInstance().get(CustomTableView.this.getSharedPreferencesTag() + "_fontsize", Integer.class);

        // An unstored or unlisted size gives index -1, which becomes 1 (12 dp).
        int index = FONT_SIZES.indexOf(fontsize);
        if (index < 0) index = 1;
        SettingFontSizeFragment dialog = SettingFontSizeFragment.newInstance(index, "");
        // The context must unwrap to a FragmentActivity to host the dialog fragment.
        FragmentManager fm = ((FragmentActivity) Utils.unwrap(getContext())).getSupportFragmentManager();
        dialog.show(fm, "");
        dialog.setFontSizeCallback(new SettingFontSizeFragment.FontSizeCallback() {
            @Override
            public void onChange(int position) {
                // position indexes FONT_SIZES; the size is saved before it is applied, as
                // changeFontSize requires.
                int size = FONT_SIZES.get(position);
                SharedPrefs.getInstance().put(CustomTableView.this.getSharedPreferencesTag() + "_fontsize", size);
                changeFontSize(size);
            }
        });
    }
}
