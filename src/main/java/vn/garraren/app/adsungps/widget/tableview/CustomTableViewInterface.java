package vn.garraren.app.adsungps.widget.tableview;

import android.view.View;

import java.util.List;

import vn.garraren.app.adsungps.widget.tableview.model.Cell;

/**
 * Callbacks of CustomTableView.
 */
public interface CustomTableViewInterface {
    /**
     * Called when the refresh countdown ends; returns the new rows, or null to keep the current
     * ones.
     */
    List<List<Cell>> onUpdateDatas();

    void onDoubleClick(View view, int row, int column, Cell cell);

    /**
     * Called before a normal cell is drawn; returns true when it drew the cell itself, so the
     * table skips its default text and colours.
     */
    boolean onUpdateDataNormalCell(View view, int row, int column, Cell cell, boolean flag);
}
