// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), whose API the registry no longer serves; written here from its callers.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the media source with the platform MediaPlayer and reports ExoPlayer-style states. */
public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long duration = TIME_UNSET;
    private long stoppedPosition;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        duration = TIME_UNSET;
        stoppedPosition = 0;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            duration = mp.getDuration() >= 0 ? mp.getDuration() : TIME_UNSET;
            if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            player.setDataSource(context, mediaSource.getUri());
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(String.valueOf(e.getMessage())));
        }
    }

    private void fail(ExoPlaybackException error) {
        for (EventListener listener : listeners) listener.onPlayerError(error);
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        return prepared && player != null ? player.getCurrentPosition() : stoppedPosition;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    /** Like ExoPlayer, a stopped player keeps the position it stopped at. */
    @Override
    public void stop() {
        stoppedPosition = getCurrentPosition();
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (prepared && mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, newState);
    }
}
