/*
 * Starts the main screen under Robolectric and checks its sound grid. The grid must hold thirty
 * tiles, each with a two-digit numbered title in the custom font and its own icon from
 * DrawableIds. The total-time label must use the same font, and the repeat button must show its
 * off image.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheThirtySoundsWithIconsTitlesAndFont() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.listView_songs);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(30, adapter.getCount());
        for (int i = 0; i < 30; i++) {
            // A null convertView asks the adapter for a new tile rather than a recycled one.
            View tile = adapter.getView(i, null, grid);
            TextView name = tile.findViewById(R.id.textView_song_name);
            // %02d pads the number, so position 0 must read "Sound 01" and position 29 "Sound 30".
            assertEquals(String.format("Sound %02d", i + 1), name.getText().toString());
            assertEquals("fonts/custom_font.ttf",
                    shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
            ImageView icon = tile.findViewById(R.id.imageView_play_pause);
            assertEquals(DrawableIds.iconIds[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        TextView totalTime = activity.findViewById(R.id.textView_total_time);
        assertEquals("fonts/custom_font.ttf",
                shadowOf(totalTime.getTypeface()).getFontDescription().getFamilyName());
        ImageView repeat = activity.findViewById(R.id.imageView_repeat);
        // A fresh test run has no saved loop setting, so the repeat button shows its off image.
        assertEquals(R.drawable.replay_mode_false, shadowOf(repeat.getDrawable()).getCreatedFromResId());
    }
}
