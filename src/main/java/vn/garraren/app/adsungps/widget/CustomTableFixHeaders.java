/*
 * Inflates a fixed-header table layout into this RelativeLayout and keeps column header names, row
 * data lists and a map of column widths. The inner adapter reads the enclosing view's lists: its
 * row count comes from datas and its column count from headers, and each is zero when its list is
 * null. Cells use one of two view types, and getLayoutResource turns a type into a layout.
 * DataModel pairs a cell value with a Class token for its type.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters.BaseTableAdapter;

public class CustomTableFixHeaders extends RelativeLayout {
    private ViewGroup rootLayout;
    private List<String> headers = new ArrayList<>();
    /**
     * datas starts null, which the adapter reports as zero rows.
     */
    private List<DataModel> datas, rootDatas;
    private HashMap<Integer, Integer> widthColumnCache = new HashMap<>();

    public CustomTableFixHeaders(Context context) {
        super(context);
        initialize();
    }

    public CustomTableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomTableFixHeaders(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public CustomTableFixHeaders(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // inflate attaches the layout to this view and returns this view, so child 0 is the
        // inflated layout's root.
        rootLayout = (ViewGroup) ((ViewGroup) inflate(getContext(),
                R.layout.custom_table_fix_headers, this)).getChildAt(0);


    }

    /**
     * Being a non-static inner class, the adapter needs an enclosing table instance and reads its
     * headers and datas lists directly.
     */
    public class DeviceListTableAdapter extends BaseTableAdapter implements Filterable {
        public final static int HEADER = 0;
        public final static int TEXT = 1;

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public int getRowCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public int getColumnCount() {
            return headers != null ? headers.size() : 0;
        }

        @Override
        public int getWidth(int column) {
            return 0;
        }

        @Override
        public int getHeight(int row) {
            return 0;
        }

        @Override
        public int getItemViewType(int row, int column) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // The count covers the two types HEADER and TEXT.
            return 2;
        }

        /**
         * HEADER and TEXT share one layout and any other type gives 0. Since getItemViewType
         * returns HEADER for every cell, every cell resolves to the combo header layout.
         */
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            final int itemType = getItemViewType(row, column);
            switch (itemType) {
                case HEADER:
                case TEXT:
                    layoutResource = R.layout.item_table1_header_combo;
                    break;
                default:
                    layoutResource = 0;
                    break;
            }
            return layoutResource;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Holds the value as a plain Object next to the Class token, and it is also a non-static inner
     * class tied to a table instance.
     */
    public class DataModel<T> implements Comparable{
        private Object value;

        private Class<T> type;

        public DataModel(Object value, Class<T> type) {
            this.value = value;
            this.type = type;
        }


        @Override
        public int compareTo(Object o) {
            return 0;
        }
    }

}
