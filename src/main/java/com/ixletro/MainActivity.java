/*
 * Runs the main sound-list screen: it lists audio files from an assets folder, pairs each with an
 * icon, and hands them to SongListAdapter, which plays them and updates the seek bar and time
 * texts passed to it. Interstitial ads from AdMob and Facebook are steered by two flags,
 * openOptionsPending and exitPending. showInterstitial and every ad callback read these flags to
 * choose an ad unit, and, once an ad closes or fails, to decide whether to open OptionsPage or
 * finish. Click counts live in one SharedPreferences file and loop and volume settings in another;
 * these and the adapter are static so OptionsPage can reach them.
 */
package com.ixletro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity implements OnSeekBarChangeListener,
        InterstitialAdListener {
    public static String adsPrefsName = "prefrences_for_ads";
    public static String loopPrefsName = "prefrences_for_play_loop";
    private static com.google.android.gms.ads.InterstitialAd admobInterstitialAdAnother;
    static AdRequest adRequest;
    static SongListAdapter songAdapter;
    /**
     * Assigned in onCreate, so these are null until a MainActivity has been created; OptionsPage
     * reads loopPrefs through this field.
     */
    public static SharedPreferences adsPrefs;
    public static SharedPreferences loopPrefs;
    /**
     * countClick shows an ad when the stored count is a multiple of this. With 6 and the count
     * reset to 1, every sixth call shows one.
     */
    public static int clickInterval = 6;
    public static InterstitialAd fbInterstitialAdAnother;
    /**
     * Keeps the chosen file across the contact picker, so onActivityResult can pair it with the
     * returned contact.
     */
    static String pendingContactFileName;
    private static InterstitialAd fbInterstitialAd;
    private static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    SeekBar seekBar;
    AudioManager audioManager;
    String[] songFiles;
    GridView songList;
    ImageView shareButton, rateButton, ringtoneButton, repeatButton,
            optionsButton;
    TextView totalTimeText, currentTimeText;
    LinearLayout adContainer;
    ArrayList<SongItem> songs = new ArrayList<SongItem>();
    boolean exitRequested = false;
    private com.google.android.gms.ads.AdView adView;
    /**
     * These flags record what must happen after the current ad. openOptions clears the options
     * flag, and each finish path clears the exit flag first.
     */
    private boolean openOptionsPending = false;
    private boolean exitPending = false;
    private InterstitialAd fbInterstitialAdOption;
    /**
     * Shared by both AdMob interstitials. onAdLoaded is not overridden, so a loaded AdMob ad waits
     * until a later show call.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {

        }

        // AdMob interstitial closed: reload the ads and continue the pending action
        @Override
        public void onAdClosed() {
            // A unit is reloaded only when its id string is longer than 10 characters, so a short
            // id never triggers a load.
            if (getString(R.string.admob_interstitial_ads_id).length() > 10) {
                if (!admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.loadAd(adRequest);
                }
            }

            if (getString(R.string.admob_interstitial_ads_another_id).length() > 10) {
                if (!admobInterstitialAdAnother.isLoaded()) {
                    admobInterstitialAdAnother.loadAd(adRequest);
                }
            }

            // When both flags are set, options wins over exit.
            if (openOptionsPending) {
                openOptions();
            } else if (exitPending) {
                exitPending = false;
                finish();
            }
        }
    };

    /**
     * Must run before showInterstitial or any ad callback, because they use the objects created
     * here. One AdRequest is built and reused for every AdMob load.
     */
    private void initAds() {
        AdBannerManager.initBanner(this);
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ads_id));
        adRequest = new AdRequest.Builder().build();
        admobInterstitialAdAnother = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAdAnother
                .setAdUnitId(getString(R.string.admob_interstitial_ads_another_id));
        admobInterstitialAd.setAdListener(adListener);
        admobInterstitialAdAnother.setAdListener(adListener);
        // Three Facebook units exist: main, exit ("Another") and options. All report to this
        // activity, so onAdLoaded and onError must tell them apart by the flags.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(
                R.string.admob_fb_interstitial_ads_id));
        fbInterstitialAdAnother = new InterstitialAd(this, getResources().getString(
                R.string.admob_fb_interstitial_ads_another_id));
        fbInterstitialAdOption = new InterstitialAd(this, getResources().getString(
                R.string.admob_fb_interstitial_ads_option_id));

        MediaUtils.registerTestDevices();

        fbInterstitialAd.setAdListener(this);
        fbInterstitialAdAnother.setAdListener(this);
        fbInterstitialAdOption.setAdListener(this);
        // The AdMob units are preloaded at startup. The Facebook units load only when
        // showInterstitial or showFacebookAd asks for them.
        if (getString(R.string.admob_interstitial_ads_id).length() > 10) {
            if (!admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.loadAd(adRequest);
            }
        }

        if (getString(R.string.admob_interstitial_ads_another_id).length() > 10) {
            if (!admobInterstitialAdAnother.isLoaded()) {
                admobInterstitialAdAnother.loadAd(adRequest);
            }
        }
        String androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    /**
     * Shows the options unit or the main unit if it is already loaded. Otherwise it starts a load,
     * and onAdLoaded shows the ad when it arrives. Ad-library exceptions are printed and swallowed
     * so the screen keeps working.
     */
    private void showFacebookAd() {
        try {
            if (openOptionsPending) {
                if (fbInterstitialAdOption.isAdLoaded())
                    fbInterstitialAdOption.show();
                else
                    fbInterstitialAdOption.loadAd();
            } else {
                if (fbInterstitialAd.isAdLoaded())
                    fbInterstitialAd.show();
                else
                    fbInterstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after a Facebook interstitial is dismissed, or when the options ad fails. It continues
     * whichever action is pending; with neither flag set it does nothing.
     */
    private void handleAdFinished() {
        if (openOptionsPending) {
            openOptions();
        } else if (exitPending) {
            exitPending = false;
            finish();
        }

    }

    /**
     * The flag is cleared after the start, so a later ad close does not open the options screen a
     * second time.
     */
    private void openOptions() {
        startActivity(new Intent(this, OptionsPage.class));
        openOptionsPending = false;
    }

    /**
     * Chains the two runtime requests. Storage is asked for first (code 100), and contacts (code
     * 101) only once storage is granted. onRequestPermissionsResult calls back in here to move
     * along the chain. Below Android M it does nothing.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS},
                        101);
            }
        }
    }

    /**
     * Fills songFiles with the names in the assets folder named by a string resource. On
     * IOException, songFiles keeps its old value (null on the first call), so onCreate builds no
     * songs, and the click count is reset to 1.
     */
    public void loadSongFiles() {
        AssetManager am = getAssets();

        try {
            songFiles = am.list(getResources().getString(
                    R.string.folder_name_inside_assets_for_audio_files));
        } catch (IOException e) {
            adsPrefs.edit().putInt("no_of_clicked", 1).commit();
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 here is the result of the contact picker started by pickContact; the returned
        // URI points at the chosen phone entry.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    songAdapter.setContactRingtone(contactData,
                            pendingContactFileName);
                } catch (Exception e) {
                    // Any failure while setting the ringtone, including a null intent, falls back
                    // to the permission chain.
                    requestStoragePermission();
                }
            }
        } else if (requestCode == 102
                && android.provider.Settings.System.canWrite(MainActivity.this)) {
            songAdapter.retrySetSound();
        }
    }

    /**
     * Stores the file name first because the picker result comes back later, in onActivityResult.
     */
    public void pickContact(String fileName) {
        pendingContactFileName = fileName;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 100);
    }

    /**
     * The count is kept in preferences and starts at 1. Calls 1 to 5 raise it from 1 to 6; on call
     * 6, 6 % 6 == 0, so an ad is shown and the count goes back to 1.
     */
    public void countClick() {
        int noOfClick = adsPrefs.getInt("no_of_clicked", 1);
        if (noOfClick % clickInterval == 0) {
            showInterstitial();
            // Show the ad every clickInterval clicks, then reset the count
            adsPrefs.edit().putInt("no_of_clicked", 1).commit();
        } else {
            // Just increase the clicked count
            adsPrefs.edit().putInt("no_of_clicked", (noOfClick + 1)).commit();

        }

    }

    // Facebook interstitial loaded: show it
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // On exit the exit unit is shown, for options the options unit, otherwise the main one.
        if (exitPending) {
            fbInterstitialAdAnother.show();
        } else if (openOptionsPending) {
            fbInterstitialAdOption.show();
        } else
            fbInterstitialAd.show();
    }

    // Facebook interstitial failed: fall back to AdMob or continue the pending action
    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
        // Exit and options go ahead without an ad. In the default case the main AdMob unit is
        // shown if already loaded; otherwise it only starts loading, ready for a later call.
        if (exitPending) {
            exitPending = false;
            finish();
        } else if (openOptionsPending) {
            handleAdFinished();
        } else {
            if (!admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.loadAd(adRequest);
            } else
                admobInterstitialAd.show();
        }

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // Dismissal continues the pending action, so for exit this is where finish happens.
        handleAdFinished();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. It marks exit as pending, and the exit ad's dismissal or
        // error then calls finish.
        exitRequested = true;
        exitPending = true;
        showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The count is reset to 1 on every creation, so the click interval restarts with each new
        // activity.
        adsPrefs = getSharedPreferences(adsPrefsName, Context.MODE_PRIVATE);
        loopPrefs = getSharedPreferences(loopPrefsName, Context.MODE_PRIVATE);
        adsPrefs.edit().putInt("no_of_clicked", 1).commit();
        // Create all GUI Component

        songList = (GridView) findViewById(R.id.listView_songs);
        shareButton = (ImageView) findViewById(R.id.imageView_share);
        rateButton = (ImageView) findViewById(R.id.imageView_rate);
        repeatButton = (ImageView) findViewById(R.id.imageView_repeat);
        ringtoneButton = (ImageView) findViewById(R.id.imageView_ringtone);
        optionsButton = (ImageView) findViewById(R.id.imageView_options);
        adContainer = (LinearLayout) findViewById(R.id.llbottom_for_ads);

        seekBar = (SeekBar) findViewById(R.id.seekBar_play_progress);
        totalTimeText = (TextView) findViewById(R.id.textView_total_time);
        currentTimeText = (TextView) findViewById(R.id.textView_current_time);

        initAds();

        // The adapter is created before songFiles is read; its song list is filled after the loop
        // below.
        songAdapter = new SongListAdapter(this, this, totalTimeText,
                currentTimeText, seekBar);
        loadSongFiles();
        if (songFiles != null && songFiles.length > 0) {

            // Pairs the file at index i with the icon at index i. The number of songs built equals
            // the icon array length.
            for (int i = 0; i < DrawableIds.iconIds.length; i++) {
                SongItem song = new SongItem();
                song.setTitle(songFiles[i]);
                song.setPath(getResources().getString(
                        R.string.folder_name_inside_assets_for_audio_files)
                        + "/" + songFiles[i]);
                song.setImageResId(DrawableIds.iconIds[i]);
                songs.add(song);
            }
        }
        songAdapter.setSongs(songs);
        songList.setAdapter(songAdapter);
        songList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View clickedItem,
                                    int selectedIndex, long id) {
            }
        });
        // Opens a store search for the publisher name held in a string resource.
        ringtoneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String moreAppsLink = "https://play.google.com/store/search?q=pub:"
                        + getResources().getString(
                        R.string.more_apps_publisher_name);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(moreAppsLink));
                startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The market: scheme opens this app's listing in a store app; with no handler,
                // startActivity throws.
                String appPackage = "market://details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appPackage));
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Subject and body are built from the app name and package, and the user picks the
                // target from a chooser.
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Check out The "
                                + getResources().getString(R.string.app_name)
                                + " for Android");
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Hi, I am using the "
                                        + getResources()
                                        .getString(R.string.app_name)
                                        + " Why don't you check it out on your Android phone? \n http://market.android.com/details?id="
                                        + getPackageName());
                startActivity(Intent.createChooser(shareIntent,
                        "How do you want to share?"));
            }
        });
        optionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before showInterstitial so the options path is chosen. The
                // button stays disabled for 1200 ms, so repeated taps cannot start more ad
                // requests or options launches. Resetting the count keeps this ad from being
                // followed closely by a click-count ad.
                openOptionsPending = true;
                optionsButton.setEnabled(false);
                showInterstitial();
                adsPrefs.edit().putInt("no_of_clicked", 1).commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        optionsButton.setEnabled(true);
                    }
                }, 1200);

            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Progress runs from 0 to 100; onStopTrackingTouch turns it into a playback position.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        FontHelper helper = new FontHelper();
        View v = findViewById(R.id.rl_parent);
        helper.applyCustomFont(v, this);
        // Starts the storage-then-contacts permission chain once the screen is built.
        requestStoragePermission();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (fbInterstitialAd != null)
            fbInterstitialAd.destroy();
        if (fbInterstitialAdAnother != null)
            fbInterstitialAdAnother.destroy();
        if (adView != null) {
            adView.destroy();

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 100 re-enters the chain whatever the result, so storage is requested again until
        // granted. Code 101 continues only when granted; with both granted, the next call requests
        // nothing.
        switch (requestCode) {
            case 100: {
                requestStoragePermission();

                break;
            }
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    requestStoragePermission();
                }

            }
            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored loop choice wins; the boolean resource supplies the default.
        if (loopPrefs.getBoolean("play_in_loop",
                getResources().getBoolean(R.bool.IsInLoopMode))) {
            repeatButton.setImageResource(R.drawable.replay_mode_true);
        } else {
            repeatButton.setImageResource(R.drawable.replay_mode_false);
        }
        // Stored volume is 0–10 and is divided by 10 for the player. The default 4 gives 0.4.
        // Running this on each resume applies changes made in OptionsPage.
        songAdapter.player.setVolume(
                loopPrefs.getInt("app_volume", 4) / (float) 10,
                loopPrefs.getInt("app_volume", 4) / (float) 10);
        AdBannerManager.getInstance().showBanner(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Exit takes priority over options, and options over the default ad. Each branch either shows
     * a loaded ad or starts a load whose callback shows it.
     */
    public void showInterstitial() {

        try {
            if (exitPending) {
                if (fbInterstitialAdAnother.isAdLoaded())
                    fbInterstitialAdAnother.show();
                else
                    fbInterstitialAdAnother.loadAd();
                return;
            }

            if (openOptionsPending) {
                // For options, the second AdMob unit is used if ready. If not, it starts loading
                // for next time, and the Facebook options unit is tried now.
                if (!admobInterstitialAdAnother.isLoaded()) {
                    admobInterstitialAdAnother.loadAd(adRequest);

                    showFacebookAd();
                } else {
                    admobInterstitialAdAnother.show();
                }
                return;
            } else {
                showFacebookAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses whenever the screen is no longer visible, including while OptionsPage is
        // open.
        songAdapter.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the 0–100 bar value against the track duration into the position to seek to.
        int totalDuration = songAdapter.player.getDuration();
        int currentPosition = songAdapter.timeFormatter
                .scaleToPosition(seekBar.getProgress(), totalDuration);

        // forward or backward to the chosen position
        songAdapter.player.seekTo(currentPosition);
    }
}
