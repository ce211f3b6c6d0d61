// Stand-in for libVLC's Media (its natives are Android-only): the members this app calls.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

/** A media location with its options; nothing is opened until a MediaPlayer plays it. */
public class Media implements IMedia {
    private final ILibVLC libVLC;
    private final Uri uri;
    private final List<String> options = new ArrayList<>();
    private boolean hardwareDecoding;
    private boolean forceHardwareDecoding;

    public Media(ILibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hardwareDecoding = enabled;
        forceHardwareDecoding = force;
    }

    /** Drops the caller's hold; a player the media was given to keeps using it. */
    public void release() {
    }
}
