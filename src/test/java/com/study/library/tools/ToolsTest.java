/*
 * Covers two library helpers. TimeConversion.getTimestamp turns a date string and pattern into
 * Unix seconds. LocalMediaPlayer.playSound shows a loading bar while a remote sound is prepared.
 * LocalMediaPlayer is a singleton, so it is released after each test to keep one test's player out
 * of the next.
 */
package com.study.library.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;

/** The library's time and sound helpers. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @After
    public void tearDown() {
        LocalMediaPlayer.getInstance().release();
    }

    @Test
    public void aTimestampIsInWholeSecondsForADateBefore2001() throws Exception {
        long millis = new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-13").getTime();
        // Expected value is the same date parsed by SimpleDateFormat in the default time zone,
        // then integer-divided by 1000, so the string must hold whole seconds.
        assertEquals(String.valueOf(millis / 1000), TimeConversion.getTimestamp("1990-05-13", "yyyy-MM-dd"));
    }

    @Test
    public void aSoundOverHttpsLoadsInTheBackground() {
        Context context = RuntimeEnvironment.getApplication();
        String remote = "https://v0.api.upyun.com/study-sound/voice.amr";
        // Registers the URL with Robolectric's media player at a 1000 ms duration and no
        // preparation delay, so it is accepted as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(remote), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ProgressBar loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        LocalMediaPlayer.getInstance().playSound(voice(context), remote, loading);
        // The bar starts GONE, so VISIBLE right after the call shows the load has begun without
        // blocking the caller.
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** A voice button: three frames, the last one its resting frame. */
    private static ImageView voice(Context context) {
        // Each of the three frames gets its own solid colour and a duration of 100 ms.
        AnimationDrawable frames = new AnimationDrawable();
        for (int i = 0; i < 3; i++) frames.addFrame(new ColorDrawable(0xff000000 + i), 100);
        ImageView view = new ImageView(context);
        view.setImageDrawable(frames);
        return view;
    }
}
