/*
 * Extends a cell with a flag that marks image columns and with a sample string whose rendered
 * width sizes the column. Headers are built from plain title strings and can be narrowed to a
 * chosen list of titles. Each header reports a width measured from its sample text at a given text
 * size.
 */
package vn.garraren.app.adsungps.widget.tableview.model;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.util.TextRect;

public class ColumnHeader extends Cell {
    private boolean isImage;
    private String sampleData;//Dùng để xác định độ rộng của cột

    public ColumnHeader(String p_strId, String p_oData) {
        super(p_strId, p_oData);
        isImage = false;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public ColumnHeader(String p_strId, String p_oData, boolean isImage, String sampleData) {
        super(p_strId, p_oData);
        this.isImage = isImage;
        this.sampleData = sampleData;
    }

    public ColumnHeader(String p_strId, boolean isImage, String sampleData) {
        // The id doubles as the displayed text.
        super(p_strId, p_strId);
        this.isImage = isImage;
        this.sampleData = sampleData;
    }


    public static List<ColumnHeader> toListColumnHeader(List<String> headerList) {
        List<ColumnHeader> list = new ArrayList<>();
        for (String ele : headerList) {
            // Id and text are both the title. Only the title "T.Thái" is marked as an image
            // column, and every column is measured with the same ten-digit sample.
            list.add(new ColumnHeader(ele, ele, ele.equals("T.Thái"), "1234567890"));
        }
        return list;
    }

    public static List<ColumnHeader> filterByList(List<ColumnHeader> src, List<String> p_filterList) {
        List<ColumnHeader> list = new ArrayList<>();
        for (ColumnHeader ele : src) {
            // A null filter keeps all headers. Otherwise a header is kept when its text is in the
            // list, and the source order is preserved.
            if (p_filterList == null || p_filterList.contains((String) ele.getData()))
                list.add(ele);
        }
        return list;
    }

    public int getWidth(int textSize) {
        // An empty sample gives a width of 0.
        if (!sampleData.isEmpty())
            return TextRect.getWidthTextWithFont(sampleData, textSize, null, 300, 40);
        else return 0;
    }
}
