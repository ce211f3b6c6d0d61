/*
 * Keeps one stack of detached views per view type so they can be reused. Views come back last-in
 * first-out, and an empty stack yields null instead of throwing.
 */
package vn.garraren.app.adsungps.widget.tableview.tablefixheaders;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {
    private Stack<View>[] views;

    public Recycler(int typeCount) {
        views = new Stack[typeCount];
        for (int i = 0; i < typeCount; i++) {
            views[i] = new Stack<>();
        }
    }

    public void addRecycledView(View view, int viewType) {
        // viewType must lie between 0 and typeCount minus 1.
        views[viewType].push(view);
    }

    public View getRecycledView(int viewType) {
        try {
            return views[viewType].pop();
        } catch (EmptyStackException e) {
            return null;
        }
    }
}
