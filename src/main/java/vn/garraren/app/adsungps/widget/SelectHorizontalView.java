/*
 * Shows a horizontally scrolling row of icon-and-title items, each built from an (icon resource
 * id, title) pair, with one item highlighted as selected. Callers pass the items and the selected
 * index through setData, which pushes them into a single lazily created adapter. Tapping an item
 * stores its position in the outer view's selected field. It then redraws every row so the
 * highlight moves, and reports the tapped pair to the registered ItemClick listener. The adapter
 * reads the outer selected field directly, so both classes share that state.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;

public class SelectHorizontalView extends RelativeLayout {
    private ViewGroup rootLayout;
    private RecyclerView recycler;
    private List<Pair<Integer, String>> list = new ArrayList<>();
    /**
     * -1 matches no adapter position, so no item is highlighted until setData or a tap sets it.
     */
    private int selected = -1;
    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public SelectHorizontalView(Context context) {
        super(context);
        initialize();
    }

    public SelectHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SelectHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public SelectHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * iSelected is not range-checked. Any value outside 0..size-1 simply leaves no row
     * highlighted.
     */
    public void setData(List<Pair<Integer, String>> list, int iSelected) {
        this.list = list;
        this.selected = iSelected;
        updateList();
    }

    private void initialize() {

        // Because inflate attaches the layout to this view and returns this view, child 0 is the
        // inflated layout's own root, which must contain the recycler id.
        this.rootLayout = (ViewGroup) ((ViewGroup) inflate(
                getContext(),
                R.layout.select_horizontal_view,
                this
        )).getChildAt(0);
        recycler = (RecyclerView) rootLayout.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(layoutManager);
        // On the first call this creates the adapter over the initial empty list. Later setData
        // calls only refresh it.
        updateList();
    }

    private void updateList() {
        if (recycler == null) return;
        if (recycler.getAdapter() == null) {
            SelectAdapter adapter = new SelectAdapter(getContext(), list);
            recycler.setAdapter(adapter);
        } else {
            ((SelectAdapter) recycler.getAdapter()).update(list);
        }
    }

    class SelectAdapter extends RecyclerView.Adapter<SelectHorizontalView.RecyclerViewHolder> {
        private Context context;
        private List<Pair<Integer, String>> list;

        public SelectAdapter(Context context, List<Pair<Integer, String>> list) {
            this.context = context;
            this.list = list;
        }

        public void update(List<Pair<Integer, String>> list) {
            this.list = new ArrayList<>();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SelectHorizontalView.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.select_bottom_sheet_tem, parent, false);
            // Each item gets an equal share of the parent's measured width at creation time. For
            // example, 1080 px over 4 items gives 270 px each, while 12 items give 90 px, which is
            // raised to the 100 px floor.
            int size = list.size();
            int width = parent.getMeasuredWidth();
            // Skipping the division for an empty list avoids dividing by zero.
            if (size > 0) {
                width /= list.size();
            }
            if (width < 100) width = 100;

            v.getLayoutParams().width = width;
            return new SelectHorizontalView.RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final SelectHorizontalView.RecyclerViewHolder holder, final int position) {
            final Pair<Integer, String> item = list.get(position);
            holder.icon.setImageResource(item.first);
            holder.txtTitle.setText(item.second);

            // The item whose position equals the outer selected field gets the selected state,
            // which the item layout can style.
            holder.llCenter.setSelected(position == selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. notifyDataSetChanged rebinds every
                    // row so the old highlight clears before the listener runs.
                    selected = position;
                    notifyDataSetChanged();
                    if (itemClick != null)
                        itemClick.onClick(SelectHorizontalView.this, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Holds the title, icon and highlight container found in each item layout.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView icon;
        private LinearLayout llCenter;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            icon = itemView.findViewById(R.id.icon);
            llCenter = itemView.findViewById(R.id.llCenter);
        }
    }

    /**
     * Receives the view and the tapped (icon id, title) pair after the selection has already been
     * updated.
     */
    public interface ItemClick {
        void onClick(SelectHorizontalView view, Pair<Integer, String> item);
    }
}
