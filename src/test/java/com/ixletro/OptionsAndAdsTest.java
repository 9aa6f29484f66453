/*
 * Drives the main screen's secondary actions under Robolectric: the options page and the settings
 * it saves, share, rate and store links, the back-press exit, ads and permission requests. Each
 * test starts from one set-up main activity whose looper has been idled once and whose queue of
 * started activities is emptied. Because of that, assertions see only what the test itself
 * triggers. The ad classes used here post a no-fill failure to the main looper on every load, so
 * only an idle delivers ad failures to the code that waits on them.
 */
package com.ixletro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Options, share, rate, more apps, exit, ads and permissions, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndAdsTest {
    /**
     * The app's package name, from which the expected share and rate links are built.
     */
    private static final String PACKAGE = "com.asiankoelbirdsong.asiankoelbirdsound";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void startMainScreen() {
        // setup() runs create, start and resume, so the storage permission request and the first
        // ad loads happen here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowActivity = shadowOf(activity);
        // Runs what setup posted, including the first banner failures, before any test acts.
        idle(0);
        shadowActivity.clearNextStartedActivities();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first activity started since the queue was last drained, or null if the click
     * started none.
     */
    private Intent clickAndGetStarted(View view) {
        view.performClick();
        return shadowActivity.getNextStartedActivity();
    }

    /**
     * Expected state once banner loading has failed: the slot is gone from layout and holds
     * exactly one child, a Facebook ad view.
     */
    private void assertHiddenFacebookBanner(LinearLayout container) {
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void optionsSaveLoopAndVolumeAndTheMainScreenFollows() {
        View optionsButton = activity.findViewById(R.id.imageView_options);
        optionsButton.performClick();
        // The button is disabled by the click itself, and the page opens only after the looper
        // runs, with exactly one start queued.
        assertFalse(optionsButton.isEnabled());
        idle(0);
        Intent options = shadowActivity.getNextStartedActivity();
        assertEquals(OptionsPage.class.getName(), options.getComponent().getClassName());
        assertNull(shadowActivity.getNextStartedActivity());
        idle(1200);
        assertTrue(optionsButton.isEnabled());

        // The main screen is paused and stopped as it would be under the options page, so its
        // later resume must reapply the saved settings.
        controller.pause().stop();
        OptionsPage page = Robolectric.buildActivity(OptionsPage.class, options).setup().get();
        idle(0);
        CheckBox loop = page.findViewById(R.id.checkBox_play_loop);
        assertFalse(loop.isChecked());
        loop.performClick();
        assertTrue(MainActivity.loopPrefs.getBoolean("play_in_loop", false));
        ((SeekBar) page.findViewById(R.id.seekBar_volume_up_down)).setProgress(7);
        assertEquals(7, MainActivity.loopPrefs.getInt("app_volume", 0));
        // Progress 7 is saved as app_volume and applied straight to the shared player as 7/10, so
        // the left channel reads 0.7.
        assertEquals(0.7f, shadowOf(MainActivity.songAdapter.player).getLeftVolume(), 0.001f);

        Spanned privacy = (Spanned) ((TextView) page.findViewById(R.id.tv_privacy)).getText();
        assertEquals("https://example.com/privacy",
                privacy.getSpans(0, privacy.length(), URLSpan.class)[0].getURL());
        String[] stores = {"https://play.google.com/store/search?q=pub:Example Publisher",
                "https://play.google.com/store/apps/details?id=com.example.featuredapp.one",
                "https://play.google.com/store/apps/details?id=com.example.featuredapp.two",
                "https://play.google.com/store/apps/details?id=com.example.featuredapp.three",
                "https://play.google.com/store/apps/details?id=com.example.featuredapp.four",
                "https://play.google.com/store/apps/details?id=com.example.featuredapp.five"};
        int[] tiles = {R.id.relativeLayout_below_recommended, R.id.relativeLayout_featuredapp_one,
                R.id.relativeLayout_featuredapp_two, R.id.relativeLayout_featuredapp_three,
                R.id.relativeLayout_featuredapp_four, R.id.relativeLayout_featuredapp_five};
        // Tile i must open stores[i] with ACTION_VIEW: the first tile opens the publisher search,
        // the rest the five featured apps in order.
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            Intent store = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(stores[i], store.getDataString());
        }
        assertHiddenFacebookBanner(page.findViewById(R.id.llbottom_for_ads));

        // Resetting the player to full volume proves that the 0.7 seen after resume is reapplied
        // by the main screen.
        MainActivity.songAdapter.player.setVolume(1, 1);
        controller.start().resume();
        ImageView repeat = activity.findViewById(R.id.imageView_repeat);
        assertEquals(R.drawable.replay_mode_true, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals(0.7f, shadowOf(MainActivity.songAdapter.player).getLeftVolume(), 0.001f);
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirScreens() {
        // Share opens a chooser wrapping a send intent whose text ends with this app's store
        // details link.
        Intent chooser = clickAndGetStarted(activity.findViewById(R.id.imageView_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out The Bird Sounds for Android", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));

        assertEquals("market://details?id=" + PACKAGE,
                clickAndGetStarted(activity.findViewById(R.id.imageView_rate)).getDataString());
        assertEquals("https://play.google.com/store/search?q=pub:Example Publisher",
                clickAndGetStarted(activity.findViewById(R.id.imageView_ringtone)).getDataString());
    }

    @Test
    public void backFinishesOnlyWhenTheExitAdHasFailed() {
        // Back press alone does not finish; the activity finishes only after the idle delivers the
        // pending ad failure.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsGoBeforeExitWhenAnAdCloses() {
        activity.findViewById(R.id.imageView_options).performClick();
        activity.onBackPressed();
        // the interstitial is closed before any load has answered
        activity.adListener.onAdClosed();
        // With both an options opening and an exit pending, a closed ad opens the options page and
        // does not finish the activity.
        assertEquals(OptionsPage.class.getName(),
                shadowActivity.getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerFallsBackToFacebookAndEverySixthTapTriesAnInterstitial() {
        assertHiddenFacebookBanner(activity.findViewById(R.id.llbottom_for_ads));

        for (int tap = 1; tap <= 5; tap++) {
            activity.countClick();
        }
        assertEquals(6, MainActivity.adsPrefs.getInt("no_of_clicked", 0));
        // Five taps left the count at 6; the sixth wraps it back to 1 and asks for an
        // interstitial, whose failure must not close the screen.
        activity.countClick();
        assertEquals(1, MainActivity.adsPrefs.getInt("no_of_clicked", 0));
        idle(0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void asksForStorageThenContactsWrite() {
        ShadowActivity.PermissionsRequest storage = shadowActivity.getLastRequestedPermission();
        assertEquals(100, storage.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted storage result makes the activity go on to ask for contact writing under code
        // 101.
        activity.onRequestPermissionsResult(100, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest contacts = shadowActivity.getLastRequestedPermission();
        assertEquals(101, contacts.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS}, contacts.requestedPermissions);
    }
}
