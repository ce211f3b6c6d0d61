/*
 * Models one table cell that carries an id, the value shown, a text form used for filtering, and
 * optional background and text colors. It also turns device status records into rows of such
 * cells. The static builder checks each record against a list of lost-location identifiers, picks
 * one color pair per record and applies it to all ten cells of that row. The text search returns
 * the first cell whose lower-cased text contains a keyword.
 */
package vn.garraren.app.adsungps.widget.tableview.model;

import com.evrencoskun.tableview.filter.IFilterableModel;
import com.evrencoskun.tableview.sort.ISortableModel;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.Pair;

public class Cell implements ISortableModel, IFilterableModel {
    private final String mId;
    private final Object mData;
    private final String mFilterKeyword;
    /**
     * Null when the two-argument constructor is used, and the same holds for textColor.
     */
    private Integer backgroundColor;

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    private Integer textColor;
    public Cell(String p_strId, Object p_oData) {
        mId = p_strId;
        mData = p_oData;
        // The keyword is fixed at construction, and null data gives the keyword "null".
        mFilterKeyword = String.valueOf(p_oData);
    }
    public Cell(String p_strId, Object p_oData,int backgroundColor,int textColor) {
        mId = p_strId;
        mData = p_oData;
        mFilterKeyword = String.valueOf(p_oData);
        this.backgroundColor=backgroundColor;
        this.textColor=textColor;
    }


    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Object getContent() {
        return mData;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String getFilterableKeyword() {
        return mFilterKeyword;
    }

    //Chuyển độ liệu từ server về danh sách dugnf biểu diễn trong table view
    public static List<List<Cell>> statusModelToDatas(List<DeviceStatusModel> models, List<String> lostLocationImeiList) {
        List<List<Cell>> rows = new ArrayList<>();
        for (DeviceStatusModel model : models) {
            // The lost check matches on getGplx. For a lost device, the driver name and getGplx
            // cells show an empty string but keep the real value as their id.
            boolean isDeviceLostLocateInMap = lostLocationImeiList.contains(model.getGplx());
            Pair<Integer,Integer> colorPair=model.bgColorListDeviceInMap(isDeviceLostLocateInMap);
            // The order of the adds fixes the column order of every row.
            List<Cell> row = new ArrayList<>();
            row.add(new Cell(String.valueOf(model.getBs()), String.valueOf(model.getBs()),colorPair.a,colorPair.b));
            row.add(new Cell(String.valueOf(model.getStatusTypeIconMap()), model.getStatusTypeIconMap(),colorPair.a,colorPair.b));
            // The shown value is divided by 1000 while the id keeps the raw number, so 2500 shows
            // 2.5 with id "2500".
            row.add(new Cell(String.valueOf(model.getKmNgay()), model.getKmNgay() / 1000d,colorPair.a,colorPair.b));
            row.add(new Cell(model.getNameDriver(), !isDeviceLostLocateInMap ? model.getNameDriver() : "",colorPair.a,colorPair.b));
            row.add(new Cell(model.getGplx(), !isDeviceLostLocateInMap ? model.getGplx() : "",colorPair.a,colorPair.b));
            row.add(new Cell(String.valueOf(model.getTglxlt()), model.getTglxlt(),colorPair.a,colorPair.b));
            row.add(new Cell(String.valueOf(model.getTglxtn()), model.getTglxtn(),colorPair.a,colorPair.b));
            row.add(new Cell(model.getLostgsm() ? "Có" : "Không", model.getLostgsm() ? "Có" : "Không",colorPair.a,colorPair.b));
            row.add(new Cell(model.getStatusGps() ? "Có" : "Không", model.getStatusGps() ? "Có" : "Không",colorPair.a,colorPair.b));
            row.add(new Cell(model.getPlusmemory() ? "Có" : "Không", model.getPlusmemory() ? "Có" : "Không",colorPair.a,colorPair.b));
            rows.add(row);
        }
        return rows;
    }

    @Override
    public String toString() {
        return mData.toString();
    }

    /**
     * Cells with null data are skipped. Only the cell text is lower-cased, so a keyword with
     * upper-case letters never matches. Returns null when no cell matches.
     */
    public static Cell filterByText(List<Cell> cells, String keyword) {
        for (Cell cell : cells) {
            if (cell.getData() != null && cell.getData().toString().toLowerCase().contains(keyword)) {
                return cell;
            }
        }
        return null;
    }
}
