/*
 * Shows a settings screen whose loop checkbox and 0–10 volume bar write straight into
 * MainActivity's static loop preferences. Volume changes also go to the player of MainActivity's
 * static song adapter, so MainActivity must have been created before this screen opens. Tapping
 * the recommended row or a featured-app row opens a store page through an ACTION_VIEW intent. A
 * bottom banner is requested from AdMob when the screen is created; if that fails, a Facebook
 * banner replaces it. The container stays hidden until one of the two reports a load.
 */
package com.ixletro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class OptionsPage extends Activity implements OnSeekBarChangeListener {

    CheckBox loopCheckBox;
    SeekBar volumeSeekBar;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView adView;
    RelativeLayout recommendedLayout;
    private com.facebook.ads.AdView fbBannerAd;
    private TextView privacyText;
    RelativeLayout featuredAppOneLayout;
    RelativeLayout featuredAppTwoLayout;
    RelativeLayout featuredAppThreeLayout;
    RelativeLayout featuredAppFourLayout;
    RelativeLayout featuredAppFiveLayout;

    /**
     * The container is hidden first, so no empty space shows while the banner loads or after both
     * networks fail.
     */
    private void loadAds() {
        adContainer.setVisibility(View.GONE);
        adView = new com.google.android.gms.ads.AdView(OptionsPage.this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {

            // AdMob banner failed: fall back to a Facebook banner
            @Override
            public void onAdFailedToLoad(int error) {
                // The AdMob view is removed below and a Facebook banner 50 dp high is loaded in
                // its place. Its load callback makes the container visible.
                fbBannerAd = new com.facebook.ads.AdView(OptionsPage.this,
                        getResources().getString(R.string.admob_fb_banner_option_id),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                fbBannerAd.loadAd();
                fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
                // Clears the AdMob view so only the fallback banner occupies the container.
                adContainer.removeAllViews();
                adContainer.addView(fbBannerAd);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the container only once an AdMob banner has actually arrived.
                adContainer.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.option_page_layot);
        loopCheckBox = (CheckBox) findViewById(R.id.checkBox_play_loop);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume_up_down);
        // Reads the same key and default as MainActivity.onResume, so both screens agree on the
        // loop state.
        loopCheckBox.setChecked(MainActivity.loopPrefs.getBoolean(
                "play_in_loop", getResources().getBoolean(R.bool.IsInLoopMode)));

        recommendedLayout = (RelativeLayout) findViewById(R.id.relativeLayout_below_recommended);
        featuredAppOneLayout = (RelativeLayout) findViewById(R.id.relativeLayout_featuredapp_one);
        featuredAppTwoLayout = (RelativeLayout) findViewById(R.id.relativeLayout_featuredapp_two);
        featuredAppThreeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_featuredapp_three);
        featuredAppFourLayout = (RelativeLayout) findViewById(R.id.relativeLayout_featuredapp_four);
        featuredAppFiveLayout = (RelativeLayout) findViewById(R.id.relativeLayout_featuredapp_five);

        adContainer = (LinearLayout) findViewById(R.id.llbottom_for_ads);
        privacyText = (TextView) findViewById(R.id.tv_privacy);
        privacyText.setClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // The privacy text is an HTML string resource; LinkMovementMethod makes its links
        // tappable.
        String text = getString(R.string.privacy_url);
        privacyText.setText(Html.fromHtml(text));
        // The bar runs 0–10, matching the tenths that MainActivity divides by 10 for the player.
        volumeSeekBar.setMax(10);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // The listener is already attached, so this setProgress triggers onProgressChanged. That
        // writes the stored value back and applies it to the player at once.
        volumeSeekBar.setProgress(MainActivity.loopPrefs.getInt("app_volume",
                4));
        loopCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Each toggle is committed at once; MainActivity reads the new value in
                        // its next onResume.
                        if (isChecked)
                            MainActivity.loopPrefs.edit()
                                    .putBoolean("play_in_loop", true).commit();
                        else
                            MainActivity.loopPrefs.edit()
                                    .putBoolean("play_in_loop", false).commit();
                    }
                });

        // Opens a store search for a publisher, like the ringtone button on the main screen.
        recommendedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/search?q=pub:Example Publisher"));
                startActivity(intent);
            }
        });


        // The five featured-app rows each open a fixed store details page.
        featuredAppOneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.featuredapp.one"));
                startActivity(intent);
            }
        });

        featuredAppTwoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.featuredapp.two"));
                startActivity(intent);
            }
        });

        featuredAppThreeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.featuredapp.three"));
                startActivity(intent);
            }
        });

        featuredAppFourLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.featuredapp.four"));
                startActivity(intent);
            }
        });

        featuredAppFiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.featuredapp.five"));
                startActivity(intent);
            }
        });
        // Runs after the views are bound, because loadAds adds the banner to adContainer.
        loadAds();

    }

    @Override
    protected void onDestroy() {
        // Only the AdMob view is destroyed here; it is null if loadAds never ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Every change is committed and applied, so the volume follows the thumb. For example,
        // progress 7 sets both channels to 0.7.
        MainActivity.loopPrefs.edit()
                .putInt("app_volume", seekBar.getProgress()).commit();
        MainActivity.songAdapter.player.setVolume(seekBar.getProgress()
                / (float) 10, seekBar.getProgress() / (float) 10);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Repeats the save and apply when the drag ends, so the final value is stored.
        MainActivity.loopPrefs.edit()
                .putInt("app_volume", seekBar.getProgress()).commit();
        MainActivity.songAdapter.player.setVolume(seekBar.getProgress()
                / (float) 10, seekBar.getProgress() / (float) 10);

    }

}
