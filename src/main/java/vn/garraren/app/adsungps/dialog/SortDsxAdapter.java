/*
 * Turns a list of SortCheck items into rows of title, white-tinted icon and checkbox, using the
 * sort_item_recycler1 layout. Whether a row is checked depends on the item's getStt() value
 * matching the selected value, not on its list position. Each bind attaches fresh click handlers
 * to the row and to its checkbox, and both hand the bound item to the one shared
 * SortCheckClickListener.
 */
package vn.garraren.app.adsungps.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.SortCheckClickListener;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;

class SortDsxAdapter extends RecyclerView.Adapter<SortDsxAdapter.RecyclerViewHolder> {




    private final Context context;
    private final List<SortCheck> sortChecks;
    /**
     * Holds an stt value, not a list index. Any item whose getStt() equals it is drawn checked, so
     * duplicate stt values would check several rows.
     */
    private int selected;
    private final SortCheckClickListener listener;

    public SortDsxAdapter(Context context, List<SortCheck> sortChecks, int selected, SortCheckClickListener listener) {
        this.context = context;
        this.sortChecks = sortChecks;
        this.listener = listener;
        this.selected = selected;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sort_item_recycler1, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        SortCheck sortCheck = sortChecks.get(position);
        // For example, with selected = 2, only rows whose item has getStt() == 2 get a ticked box,
        // wherever they sit in the list.
        holder.updateData(sortCheck, sortCheck.getStt() == selected, listener);
    }

    @Override
    public int getItemCount() {
        return Math.max(sortChecks.size(), 0);
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgAZ;
        private final TextView tvContent;
        private final CheckBox checkAZ;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAZ = itemView.findViewById(R.id.imgAz);
            tvContent = itemView.findViewById(R.id.tvContent);
            checkAZ = itemView.findViewById(R.id.checkAZ);

        }

        /**
         * Holders are recycled, so the listeners are replaced on every bind. Each new listener
         * captures the current sortCheck, so a reused row reports the item it now shows rather
         * than an earlier one.
         */
        public void updateData(SortCheck sortCheck, boolean isChecked, SortCheckClickListener listener) {
            tvContent.setText(sortCheck.getTitle());
            imgAZ.setImageResource(sortCheck.getIcon());
            imgAZ.setColorFilter(Color.WHITE);
            checkAZ.setChecked(isChecked);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if(listener != null) {
                            listener.onClick(view, sortCheck);
                        }
                }
            });
            // The checkbox gets its own handler because a click on it goes to the checkbox, not to
            // the row. A CheckBox toggles its own checked state before its listener runs; the
            // bound state returns only on the next bind.
            checkAZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onClick(view, sortCheck);
                    }
                }
            });
        }
    }
}
