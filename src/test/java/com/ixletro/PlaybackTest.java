/*
 * Taps the main screen's tiles under Robolectric and checks playback through the one player held
 * by MainActivity.songAdapter. It covers the tile icons, the progress bar and time labels,
 * seeking, and how a sound ends or loops. The player's position moves only as the looper clock is
 * advanced by each idle.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Play, pause, resume, seek and loop, from taps on the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity activity;
    private GridView grid;
    private MediaPlayer player;

    @Before
    public void startMainScreen() {
        // The host has no media decoder: every sound is given 10.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.listView_songs);
        idle(0);
        // Fetched after setup, once the adapter exists; every tap in a test goes through this one
        // player.
        player = MainActivity.songAdapter.player;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * getChildAt counts laid-out children, so an index equals the adapter position only while the
     * grid shows its first row at the top, as after setup.
     */
    private ImageView tileImage(int position) {
        return grid.getChildAt(position).findViewById(R.id.imageView_play_pause);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsPlayPauseResumeAndSwitchSounds() {
        tileImage(0).performClick();
        assertTrue(player.isPlaying());
        // While a sound plays, its tile icon gains a second layer, the overlay image; when the
        // sound ends it drops back to one layer.
        LayerDrawable icon = (LayerDrawable) tileImage(0).getDrawable();
        assertEquals(2, icon.getNumberOfLayers());
        assertEquals(R.drawable.overlay_image, shadowOf(icon.getDrawable(1)).getCreatedFromResId());

        idle(3100);
        // After 3.1 s of 10.5 s, 3 whole seconds of 10 give 30 %, the current time reads 0:03 and
        // the total 0:10.
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekBar_play_progress)).getProgress());
        assertEquals("0:03", text(R.id.textView_current_time));
        assertEquals("0:10", text(R.id.textView_total_time));

        tileImage(0).performClick();
        assertFalse(player.isPlaying());
        // Position holds while paused: a second of looper time leaves it unchanged.
        int pausedAt = player.getCurrentPosition();
        idle(1000);
        assertEquals(pausedAt, player.getCurrentPosition());
        tileImage(0).performClick();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= pausedAt);

        idle(1000);
        tileImage(1).performClick();
        assertTrue(player.isPlaying());
        // A tap on another tile starts that sound from its beginning and moves playingPosition to
        // it.
        assertTrue(player.getCurrentPosition() < 100);
        assertEquals(1, MainActivity.songAdapter.playingPosition);
    }

    @Test
    public void lettingGoOfTheProgressBarSeeksInWholeSeconds() {
        tileImage(0).performClick();
        SeekBar progress = activity.findViewById(R.id.seekBar_play_progress);
        progress.setProgress(35);
        // Setting progress alone does not seek; only releasing the bar does.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        idle(0);
        // 35 % of the 10 whole seconds of 10.5 s
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void soundEndsAndLoopsOnlyWhenAskedTo() {
        tileImage(0).performClick();
        // 11 s outlasts the 10.5 s sound, so without looping it has stopped.
        idle(11000);
        assertFalse(player.isPlaying());
        assertEquals(1, ((LayerDrawable) tileImage(0).getDrawable()).getNumberOfLayers());

        // "Play on loop" from the long-press dialog, until the next tap
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The long-press list needs mounted storage; its item 4 loops this sound only until a
        // plain tap on another tile.
        tileImage(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idle(11000);
        assertTrue(player.isPlaying());
        tileImage(2).performClick();
        idle(11000);
        assertFalse(player.isPlaying());

        // the play_in_loop setting
        MainActivity.loopPrefs.edit().putBoolean("play_in_loop", true).commit();
        tileImage(3).performClick();
        idle(11000);
        assertTrue(player.isPlaying());
    }
}
