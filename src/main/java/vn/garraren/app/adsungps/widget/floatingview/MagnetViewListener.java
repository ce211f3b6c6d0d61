package vn.garraren.app.adsungps.widget.floatingview;

/**
 * the click and remove listener for the magnet view
 */
public interface MagnetViewListener {
    /**
     * on click listener
     *
     * @param magnetView use magnetView to get context
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * on remove listener
     *
     * @param magnetView use magnetView to get context
     */
    void onRemove(FloatingMagnetView magnetView);
}
