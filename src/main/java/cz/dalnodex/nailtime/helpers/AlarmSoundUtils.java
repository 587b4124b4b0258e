/*
 * Plays the bundled alert sound in a loop on the alarm stream through one shared MediaPlayer. The
 * player is created on the first play request and kept for later calls. Playback starts only after
 * asynchronous preparation finishes, and a pause sets a flag that stops a pending start.
 */
package cz.dalnodex.nailtime.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import cz.dalnodex.nailtime.R;

public class AlarmSoundUtils {
    private static MediaPlayer mMediaPlayer;
    // Cleared by pauseAlarmSound, so a player that finishes preparing after a pause stays silent.
    private static boolean mPlayRequested;

    public static void playAlarmSound(final Context context) {
        Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/" +R.raw.alert);

        mPlayRequested = true;
        try {
            // The first call prepares the player asynchronously and starts it in onPrepared. Later
            // calls resume the existing player from where it was paused.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(context, notification);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setVolume(1.0f,1.0f);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mPlayRequested) {
                            mMediaPlayer.start();
                        }
                    }
                });
                // Looping keeps the alert sounding until pauseAlarmSound is called.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepareAsync();
            } else {
                mMediaPlayer.start();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pauseAlarmSound() {
        mPlayRequested = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
