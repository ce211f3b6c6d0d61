/*
 * Holds one table cell view and looks up its image view once, when the holder is created, so
 * binding code can reach the image without searching the layout again.
 */
package vn.garraren.app.adsungps.widget.tableview.holder;

import android.view.View;
import android.widget.ImageView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import vn.garraren.app.adsungps.R;

public class ImageCellViewHolder extends AbstractViewHolder {
    public final ImageView cell_image;


    public ImageCellViewHolder(View itemView) {
        super(itemView);
        this.cell_image = (ImageView) itemView.findViewById(R.id.cell_image);
    }

    public void setData(Object data) {
    }
}
