/*
 * A table cell used as a row header, with no extra state.
 */
package vn.garraren.app.adsungps.widget.tableview.model;

public class RowHeader extends Cell {

    public RowHeader(String p_strId, String p_oData) {
        super(p_strId, p_oData);
    }
}
