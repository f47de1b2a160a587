// Stand-in for the mp3recorder library's AudioPlayView: a view that plays a voice file through
// MediaPlayer; a(url) plays it, a() stops.
package com.czt.mp3recorder.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayView extends View {
    private MediaPlayer player;

    public AudioPlayView(Context context) { super(context); }

    public AudioPlayView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Plays the voice file at url. */
    public void a(String url) {
        a();
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) { // a file that cannot be played is skipped, as with no file
            e.printStackTrace();
            a();
        }
    }

    /** Stops playing. */
    public void a() {
        if (player != null) player.release();
        player = null;
    }
}
