/*
 * Scrolls a grid of adapter cells while the header row, header column and corner cell stay in
 * place. scrollBy() clamps the offsets and requests a layout; onLayout() then returns every child
 * to the Recycler by its type tag and asks the adapter only for the cells that reach into the
 * view, measuring and placing each at its pixel position. Adapter data changes also relayout,
 * keeping the scroll. Drags beyond a 10 pixel slop are taken from the cells and turned into
 * scrollBy() calls.
 */
package vn.garraren.app.adsungps.widget.tableview.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import vn.garraren.app.adsungps.widget.tableview.CustomTableView;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A scrollable table whose header row (row -1) and first column (column -1) stay in place.
 * Only the cells in sight are laid out; the others go back to the Recycler by view type.
 */
public class TableFixHeaders extends ViewGroup {
    private BaseTableAdapter adapter;
    private Recycler recycler;
    private CustomTableView.OnScrollListener onScrollListener;
    /**
     * Scroll offsets in pixels, each kept from 0 to the content size minus the view size.
     */
    private int scrollX, scrollY;
    /**
     * Last pointer position, set on ACTION_DOWN in onInterceptTouchEvent and on every event that
     * reaches onTouchEvent.
     */
    private float lastX, lastY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            recycler = new Recycler(adapter.getViewTypeCount());
        }
        scrollX = 0;
        scrollY = 0;
        recycleAll();
        requestLayout();
    }

    public void setOnScrollListener(CustomTableView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Turned into a delta so that a jump gets the same clamping and listener call as a drag.
        scrollBy(x - scrollX, y - scrollY);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        if (adapter == null) return;
        // A header width of 100 plus three columns of 200 gives 700; in a 360 wide view maxX is
        // 340, so a scroll of 500 from 0 stops at 340. A table no wider than the view cannot
        // scroll.
        int maxX = Math.max(0, total(true) - getWidth());
        int maxY = Math.max(0, total(false) - getHeight());
        scrollX = Math.max(0, Math.min(maxX, scrollX + dx));
        scrollY = Math.max(0, Math.min(maxY, scrollY + dy));
        if (onScrollListener != null) onScrollListener.onScrolled(this, scrollX, scrollY);
        requestLayout();
    }

    /** Full width (columns) or height (rows) of the table, fixed header included. */
    private int total(boolean columns) {
        int n = columns ? adapter.getColumnCount() : adapter.getRowCount();
        int sum = 0;
        for (int i = -1; i < n; i++) sum += columns ? adapter.getWidth(i) : adapter.getHeight(i);
        return sum;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture from the cells once the pointer is more than 10 pixels from the
            // down point on either axis; shorter moves leave taps to the cells.
            return Math.abs(ev.getX() - lastX) > 10 || Math.abs(ev.getY() - lastY) > 10;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Old minus new position: moving the finger left by 30 scrolls right by 30.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null) {
            // Without an exact size the table shrinks to its content, with a size of 0 read as no
            // limit: at most 600 with 700 of columns gives 600, with 400 gives 400.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) w = Math.min(w == 0 ? Integer.MAX_VALUE : w, total(true));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) h = Math.min(h == 0 ? Integer.MAX_VALUE : h, total(false));
        }
        setMeasuredDimension(w, h);
    }

    private void recycleAll() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Object type = child.getTag(vn.garraren.app.adsungps.R.id.fleetlist_cell_type);
            // Only views tagged with a type this adapter knows go back to the pool; the rest are
            // just removed.
            if (recycler != null && adapter != null && type instanceof Integer && (Integer) type < adapter.getViewTypeCount()) {
                recycler.addRecycledView(child, (Integer) type);
            }
        }
        removeAllViewsInLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        recycleAll();
        int width = r - l, height = b - t;
        int rows = adapter.getRowCount(), columns = adapter.getColumnCount();
        int headerW = adapter.getWidth(-1), headerH = adapter.getHeight(-1);
        // Scrolled cells first, so that the fixed header row and column are drawn over them.
        int y = headerH - scrollY;
        for (int row = 0; row < rows && y < height; row++) {
            int rh = adapter.getHeight(row);
            // Rows that end at or above the header's bottom stay hidden: with headerH 40 and
            // scrollY 50, a first row of height 30 spans -10 to 20 and is skipped, while the next,
            // 20 to 50, is laid out under the header's edge.
            if (y + rh > headerH) {
                int x = headerW - scrollX;
                for (int col = 0; col < columns && x < width; col++) {
                    int cw = adapter.getWidth(col);
                    if (x + cw > headerW) addCell(row, col, x, y, cw, rh);
                    x += cw;
                }
            }
            y += rh;
        }
        int x = headerW - scrollX;
        for (int col = 0; col < columns && x < width; col++) {
            int cw = adapter.getWidth(col);
            if (x + cw > headerW) addCell(-1, col, x, 0, cw, headerH);
            x += cw;
        }
        y = headerH - scrollY;
        for (int row = 0; row < rows && y < height; row++) {
            int rh = adapter.getHeight(row);
            if (y + rh > headerH) addCell(row, -1, 0, y, headerW, rh);
            y += rh;
        }
        // Added last so that, children being drawn in order, the corner covers both header strips
        // where they cross.
        addCell(-1, -1, 0, 0, headerW, headerH);
    }

    private void addCell(int row, int column, int x, int y, int w, int h) {
        int type = adapter.getItemViewType(row, column);
        View view = adapter.getView(row, column, recycler.getRecycledView(type), this);
        // The tag lets recycleAll() return this view to its type's pool on the next pass.
        view.setTag(vn.garraren.app.adsungps.R.id.fleetlist_cell_type, type);
        // Added without requesting a layout, since this runs inside onLayout().
        addViewInLayout(view, -1, new LayoutParams(w, h), true);
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        view.layout(x, y, x + w, y + h);
    }
}
