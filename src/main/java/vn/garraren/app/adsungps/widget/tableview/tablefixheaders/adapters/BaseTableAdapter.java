/*
 * Abstract source of a TableFixHeaders' sizes, cells and view types, with index -1 naming the
 * fixed header in each; notifyDataSetChanged() reaches every registered observer, which for the
 * table means a new layout.
 */
package vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Feeds a TableFixHeaders: row -1 is the fixed header row and column -1 the fixed first column.
 */
public abstract class BaseTableAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    /**
     * A type equal to getViewTypeCount() or more keeps a view out of the table's recycling.
     */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
