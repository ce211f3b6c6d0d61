/*
 * Wraps one table cell value with its background and text colors, which default to white and dark
 * grey parsed from hex strings. dataToString formats the value by its runtime type. Any type not
 * listed, including null, gives an empty string.
 */
package vn.garraren.app.adsungps.model;

import android.graphics.Color;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import vn.garraren.app.adsungps.util.Utils;

public class DataTableModel implements Comparable {
    private Object data;
    private int backgroundColor = Color.parseColor("#ffffff");
    private int textColor = Color.parseColor("#424242");


    public DataTableModel(Object data) {
        this.data = data;
    }

    public DataTableModel(Object data, int backgroundColor, int textColor) {
        this.data = data;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String dataToString() {
        if (this.data instanceof String) {
            return ((String) this.data);
        } else if (this.data instanceof Integer) {
            // The US number format adds comma grouping: 1234567 becomes "1,234,567". Long values
            // are formatted the same way.
            return NumberFormat.getNumberInstance(Locale.US).format(((Integer) this.data));
        } else if (this.data instanceof Long) {
            return NumberFormat.getNumberInstance(Locale.US).format(((Long) this.data));
        } else if (this.data instanceof Float) {
            // Floats get exactly one decimal: 2.46f prints as "2.5" and 3f as "3.0". Double values
            // are not Float, so they reach the empty-string branch.
            return String.format(Locale.US, "%.1f", ((Float) this.data));
        } else if (this.data instanceof Date) {
            return Utils.dateToString((Date) this.data, "");
        } else {
            return "";
        }
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
