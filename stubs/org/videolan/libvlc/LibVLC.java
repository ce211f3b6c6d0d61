// Stand-in for libVLC's LibVLC (its natives are Android-only): the members this app calls.
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

/** Keeps the application context and the options it was made with; it decodes nothing. */
public class LibVLC implements ILibVLC {
    private final Context appContext;
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.appContext = context.getApplicationContext();
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    /** Drops the caller's hold; players made from it keep working until they are released. */
    public void release() {
    }
}
