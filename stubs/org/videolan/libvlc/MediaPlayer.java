// Stand-in for libVLC's MediaPlayer (its natives are Android-only): the members this app calls.
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.File;
import java.io.IOException;

/**
 * A player that decodes nothing: it keeps its media, state, clock, volume and video window, and
 * reports to its listener on the main looper as a working player would. play() gives Opening
 * (not when resuming), Playing and Buffering 100, then TimeChanged every second while playing;
 * pause() gives Paused; stop() gives Stopped. record(dir) starts an (empty) recording file in dir,
 * announced by RecordChanged(true, dir); record(null), stop() or a new media ends it with
 * RecordChanged(false, file path). The video track is as large as the video window.
 */
public class MediaPlayer {
    private static final long TIME_CHANGED_MS = 1000;

    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        /**
         * This stub never posts EncounteredError or PositionChanged, so any media seems to play;
         * libVLC reports an error when the media cannot be opened, and position changes along with
         * time changes while playing.
         */
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int PositionChanged = 268;
        public static final int RecordChanged = 286;

        public final int type;
        private final float buffering;
        private final boolean recording;
        private final String recordPath;

        Event(int type, float buffering, boolean recording, String recordPath) {
            this.type = type;
            this.buffering = buffering;
            this.recording = recording;
            this.recordPath = recordPath;
        }

        public float getBuffering() {
            return buffering;
        }

        public boolean getRecording() {
            return recording;
        }

        public String getRecordPath() {
            return recordPath;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ILibVLC libVLC;
    private final Vout vout = new Vout();
    private IMedia media;
    private EventListener listener;
    private int state = IMedia.State.NothingSpecial;
    private long playedMs;
    private long playingSince;
    private int volume = 100;
    private String aspectRatio;
    private File recordFile;
    private boolean released;

    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            if (state == IMedia.State.Playing) {
                post(new Event(Event.TimeChanged, 0, false, null));
                handler.postDelayed(this, TIME_CHANGED_MS);
            }
        }
    };

    public MediaPlayer(ILibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void detachViews() {
        vout.detachViews();
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Takes the new media; what was playing ends without a Stopped event. */
    public void setMedia(IMedia media) {
        endRecording();
        handler.removeCallbacks(timeTicker);
        state = IMedia.State.NothingSpecial;
        playedMs = 0;
        this.media = media;
    }

    public IMedia getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null || state == IMedia.State.Playing) return;
        boolean resume = state == IMedia.State.Paused;
        if (!resume) playedMs = 0;
        state = IMedia.State.Playing;
        playingSince = SystemClock.uptimeMillis();
        if (!resume) post(new Event(Event.Opening, 0, false, null));
        post(new Event(Event.Playing, 0, false, null));
        post(new Event(Event.Buffering, 100f, false, null));
        handler.postDelayed(timeTicker, TIME_CHANGED_MS);
    }

    public void pause() {
        if (state != IMedia.State.Playing) return;
        playedMs = getTime();
        state = IMedia.State.Paused;
        handler.removeCallbacks(timeTicker);
        post(new Event(Event.Paused, 0, false, null));
    }

    public void stop() {
        if (state != IMedia.State.Playing && state != IMedia.State.Paused) return;
        endRecording();
        playedMs = getTime();
        state = IMedia.State.Stopped;
        handler.removeCallbacks(timeTicker);
        post(new Event(Event.Stopped, 0, false, null));
    }

    public boolean isPlaying() {
        return state == IMedia.State.Playing;
    }

    /**
     * This stub only ever returns NothingSpecial, Playing, Paused or Stopped, because its playback
     * never ends on its own; libVLC also reports Opening, Ended when the media runs out, and Error
     * on failure.
     */
    public int getPlayerState() {
        return state;
    }

    /** Milliseconds played of the current media, pauses left out. */
    public long getTime() {
        if (state == IMedia.State.Playing) return playedMs + SystemClock.uptimeMillis() - playingSince;
        if (state == IMedia.State.Paused) return playedMs;
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * This stub keeps any value, negative ones too, and always returns 0; libVLC returns -1 for a
     * negative volume and changes the audio output level.
     */
    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    /** No audio is decoded here. */
    public int getAudioTracksCount() {
        return 0;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        if ((state != IMedia.State.Playing && state != IMedia.State.Paused) || vout.width <= 0 || vout.height <= 0) {
            return null;
        }
        return new IMedia.VideoTrack(vout.width, vout.height);
    }

    /**
     * This stub only stores the value and nothing reads it, so the picture never changes shape;
     * libVLC applies a ratio such as "16:9" to the video output.
     */
    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    /** With a directory, starts recording there (playing or paused only); with null, ends it. */
    public boolean record(String directory) {
        if (directory == null) {
            if (recordFile == null) return false;
            endRecording();
            return true;
        }
        if (recordFile != null || (state != IMedia.State.Playing && state != IMedia.State.Paused)) return false;
        File file = new File(directory, "record-" + System.currentTimeMillis() + ".mp4");
        try {
            if (!file.createNewFile()) return false;
        } catch (IOException e) {
            return false;
        }
        recordFile = file;
        post(new Event(Event.RecordChanged, 0, true, directory));
        return true;
    }

    /** Ends playback and recording silently; no event follows. */
    public void release() {
        released = true;
        listener = null;
        handler.removeCallbacks(timeTicker);
        recordFile = null;
        state = IMedia.State.NothingSpecial;
        media = null;
        vout.detachViews();
    }

    private void endRecording() {
        if (recordFile == null) return;
        String path = recordFile.getPath();
        recordFile = null;
        post(new Event(Event.RecordChanged, 0, false, path));
    }

    private void post(Event event) {
        handler.post(() -> {
            if (listener != null && !released) listener.onEvent(event);
        });
    }

    private static final class Vout implements IVLCVout {
        private SurfaceTexture surface;
        private int width;
        private int height;
        private boolean attached;

        @Override
        public void setVideoSurface(SurfaceTexture videoSurfaceTexture) {
            surface = videoSurfaceTexture;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void attachViews() {
            attached = surface != null;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }
    }
}
