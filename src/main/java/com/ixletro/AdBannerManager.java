/*
 * Keeps one AdMob banner view in static fields and attaches it to the bottom container of
 * whichever activity asks for it, falling back to a Facebook Audience Network banner when the
 * AdMob load fails. showBanner is the entry point: it builds the banner through initBanner on
 * first use, detaches it from any earlier parent, installs a listener, adds it to the container,
 * and then either shows the container or hides it and requests another ad. The static adLoaded
 * flag carries a success across calls, so a later activity shows its container at once. Apart from
 * the Facebook fallback view, all state is static and shared by every caller.
 */
package com.ixletro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asiankoelbirdsong.asiankoelbirdsound.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdBannerManager {
    /**
     * Created once in initBanner and reused by every activity, so it has to leave its old parent
     * before each add.
     */
    static com.google.android.gms.ads.AdView adView;
    /**
     * Written by showBanner through the instance; getActivity only tests it for null.
     */
    static Activity activity;
    private static LinearLayout bottomContainer = null;
    private static AdRequest adRequest;
    /**
     * Set true by the AdMob onAdLoaded callback and never reset in this class, so after one
     * success each showBanner makes the container visible at once.
     */
    public static boolean adLoaded = false;
    private boolean fbEnabled = false;
    private static AdBannerManager instance = null;

    private AdBannerManager() {

    }

    /**
     * Creates the single instance on the first call; later calls return the same object, whose
     * only per-instance state is the Facebook fallback view.
     */
    public static AdBannerManager getInstance() {
        if (instance == null) {
            instance = new AdBannerManager();
        }
        return instance;
    }

    /**
     * Looks up the container on every call but builds the banner only when none exists; that first
     * build sets the size and the unit id from resources and starts a load with the AdRequest that
     * showBanner reuses for retries.
     */
    public static void initBanner(final Activity activity) {

        bottomContainer = (LinearLayout) activity.findViewById(R.id.llbottom_for_ads);
        if (adView == null) {
            adView = new com.google.android.gms.ads.AdView(activity);
            // SMART_BANNER sizes the banner to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner_ads_id));
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            setAdView(adView);
        }
    }

    private static void setAdView(com.google.android.gms.ads.AdView adview) {
        adView = adview;
    }

    private static Activity getActivity() {
        return activity;
    }

    private static com.google.android.gms.ads.AdView getAdView() {
        return adView;
    }

    private com.facebook.ads.AdView fbAdView;

    /**
     * The try block covers the whole body, so any exception, for example a null container when the
     * layout lacks llbottom_for_ads, is printed and the banner is skipped.
     */
    public void showBanner(final Activity activity) {
        this.activity = activity;
        bottomContainer = (LinearLayout) activity.findViewById(R.id.llbottom_for_ads);


        try {
            if (getAdView() == null) {
                initBanner(activity);
            }

            // A view can have only one parent, so the shared banner is detached from the container
            // it was last added to (maybe another activity's) before being added back below.
            if (getActivity() != null && getAdView().getParent() != null) {
                ((ViewGroup) getAdView().getParent()).removeView(getAdView());
            }
            // Each call installs a new listener that replaces the old one, so callbacks act on the
            // container from the latest call.
            getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to a Facebook banner when the AdMob banner fails
                    fbAdView = new com.facebook.ads.AdView(activity, activity.getResources().getString(R.string.admob_fb_banner_ads_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    fbAdView.loadAd();
                    bottomContainer.removeAllViews();
                    bottomContainer.addView(fbAdView);
                    // Set the AdListener.
                    fbAdView.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            // The container stays hidden until the fallback has loaded.
                            bottomContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                            MediaUtils.logMessage("Tag", "On error");

                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                            MediaUtils.logMessage("Tag", "On error");
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }
                    });


                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // This also covers the retry in the else branch below, which starts with the
                    // container GONE.
                    bottomContainer.setVisibility(View.VISIBLE);
                    adLoaded = true;
                }
            });
            // Add the banner view.

            bottomContainer.addView(getAdView());


            // The banner is already in the container at this point, so a later successful load
            // only has to switch on visibility; until then the container stays GONE while the
            // stored request is loaded again.
            if (adLoaded) {
                bottomContainer.setVisibility(View.VISIBLE);
            } else {
                bottomContainer.setVisibility(View.GONE);
                adView.loadAd(adRequest);
            }
        } catch (Exception xe) {
            xe.printStackTrace();
        }
    }

}
