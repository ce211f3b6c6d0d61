/*
 * Recycles cell views for a table. A cell view is inflated only when no view is passed in for
 * reuse, and every call rebinds its text. Subclasses provide the layout and the text for each
 * cell.
 */
package vn.garraren.app.adsungps.feature.quanlyxe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A table adapter of text cells: each cell inflates getLayoutResource(row, column) and shows
 * getCellString(row, column) in its android.R.id.text1.
 */
public abstract class SampleTableAdapter extends BaseTableAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    public SampleTableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getView(int row, int column, View converView, ViewGroup parent) {
        // A reused view keeps the layout it was first inflated with. Every layout from
        // getLayoutResource must contain a TextView with id android.R.id.text1, or the lookup and
        // cast below fail.
        if (converView == null) {
            converView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        ((TextView) converView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
        return converView;
    }

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);
}
