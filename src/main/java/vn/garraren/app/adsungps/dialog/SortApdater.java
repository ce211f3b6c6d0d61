/*
 * Backs a RecyclerView of sort options, where stt 0 shows the increasing-date choice in green and
 * stt 1 the decreasing-date choice in blue, each with a checkbox. A tap on the row or on its
 * checkbox clears every SortCheck in the list, marks the tapped one, redraws all rows and passes
 * the tapped item to the listener. After a tap, only the tapped option is checked. The list object
 * passed in is kept, so the caller sees the check flags change in place.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.SortCheckClickListener;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;

class SortApdater extends RecyclerView.Adapter<SortApdater.RecyclerViewHolder> {
    private final SortCheckClickListener listener;
    private final Context context;
    private final List<SortCheck> sortChecks;


    public SortApdater(Context context, List<SortCheck> sortChecks, SortCheckClickListener listener) {
        this.context = context;
        this.sortChecks = sortChecks;

        this.listener = listener;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgAZ;
        private final TextView tvContent;
        private final CheckBox checkAZ;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imgAZ = itemView.findViewById(R.id.imgAz);
            tvContent = itemView.findViewById(R.id.tvContent);
            checkAZ = itemView.findViewById(R.id.checkAZ);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sort_item_recycler, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // The tick comes from the list item, so recycled rows never carry a stale check state.
        holder.checkAZ.setChecked(sortChecks.get(position).isCheck());
        // Any stt other than 0 or 1 leaves the icon and text as the recycled holder last showed
        // them.
        if (sortChecks.get(position).getStt() == 0) {
            holder.imgAZ.setImageResource(R.drawable.sortaz);
            holder.imgAZ.setColorFilter(context.getResources().getColor(R.color.green_dark));
            holder.tvContent.setText(context.getString(R.string.date_increasing_time));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.green_dark));
        } else if (sortChecks.get(position).getStt() == 1) {
            holder.imgAZ.setImageResource(R.drawable.sortza);
            holder.imgAZ.setColorFilter(Color.BLUE);
            holder.tvContent.setText(context.getString(R.string.date_decreasing_time));
            holder.tvContent.setTextColor(Color.BLUE);
        }
        holder.itemView.setOnClickListener(v -> {
            // With no listener, a tap changes nothing, not even the check state.
            if (listener != null) {
                for (int i = 0; i < sortChecks.size(); i++) {
                    sortChecks.get(i).setCheck(false);
                }
                // Every item was just cleared, so this test always sees false and the tapped item
                // always ends checked; tapping the checked option again keeps it checked.
                if (sortChecks.get(position).isCheck()) {
                    sortChecks.get(position).setCheck(false);
                    holder.checkAZ.setChecked(false);
                } else {
                    sortChecks.get(position).setCheck(true);
                    holder.checkAZ.setChecked(true);
                }

                // Redraws every row from the list so the previously checked row loses its tick.
                notifyDataSetChanged();

                listener.onClick(v, sortChecks.get(position));
            }
        });
        // The checkbox toggles itself before this runs; the code below then sets it from the list,
        // which gives the same result as a row tap.
        holder.checkAZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    for (int i = 0; i < sortChecks.size(); i++) {
                        sortChecks.get(i).setCheck(false);
                    }
                    if (sortChecks.get(position).isCheck()) {
                        sortChecks.get(position).setCheck(false);
                        holder.checkAZ.setChecked(false);
                    } else {
                        sortChecks.get(position).setCheck(true);
                        holder.checkAZ.setChecked(true);
                    }

                    notifyDataSetChanged();

                    listener.onClick(v, sortChecks.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (sortChecks.size() > 0) {
            return sortChecks.size();
        }
        return 0;
    }
}
