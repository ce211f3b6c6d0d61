/*
 * Binds a row header model to a bold text view. Both child views are looked up once, when the
 * holder is created, and each bind only replaces the text.
 */
package vn.garraren.app.adsungps.widget.tableview.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.widget.tableview.model.RowHeader;

public class RowHeaderViewHolder extends AbstractViewHolder {
    public final TextView row_header_textview;
    private final LinearLayout row_container;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = (TextView) itemView.findViewById(R.id.row_header_textview);
        row_container = (LinearLayout) itemView.findViewById(R.id.row_header_container);
        // The typeface is set once here rather than on each bind, so every row this holder later
        // shows keeps the bold style.
        row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setRow(RowHeader rowHeader) {
        // String.valueOf turns null data into the text "null" instead of throwing.
        row_header_textview.setText(String.valueOf(rowHeader.getData()));
    }
}
