// Stand-in for libVLC's IVLCVout (its natives are Android-only): the members this app calls.
package org.videolan.libvlc.interfaces;

import android.graphics.SurfaceTexture;

/** Where a player's video goes: a surface of a given size, attached or not. */
public interface IVLCVout {
    void setVideoSurface(SurfaceTexture videoSurfaceTexture);

    void setWindowSize(int width, int height);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();
}
