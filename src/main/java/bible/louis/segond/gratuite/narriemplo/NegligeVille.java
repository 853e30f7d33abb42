/*
 * Shows one Bible verse with its reference over a background image, fills an ad slot below it, and
 * shares the screen as a picture. onCreate takes the verse from intent extras, from saved state or
 * from the database's getVerseInfo list. It then posts a runnable that waits for layout, reads the
 * ad container height and picks both the verse text size and the native ad layouts. Ads pass
 * through a chain in which the Facebook native, AdMob native and AdMob banner loaders hand over to
 * each other on failure while attempt stays at or below 6, after which a WebView banner is loaded.
 * Sharing may first ask for storage permission, and the request code carries the chosen target so
 * the permission callbacks resume that same share.
 */
package bible.louis.segond.gratuite.narriemplo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.MonteEcoute;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import base.BaseActivity;
import database.BibleDatabase;

/**
 * Lifecycle methods, the ad listeners and the posted layout runnable all read and write the fields
 * below, so a field's value depends on which of them has already run.
 */
public class NegligeVille extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final AnalyticsTracker        analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper               helper    = AppHelper.INSTANCE;

    private Context                       context;
    private AppCompatActivity             host;
    private LinearLayout                  bannerContainer;
    private AdView                        admobBanner;
    private WebView                       webView;
    private com.google.android.gms.ads.nativead.NativeAd   admobNativeAd;
    /**
     * Fallback step counter, starting at 1; each failed or skipped provider in the ad chain
     * increments it, and once it passes 6 any loader called goes straight to loadWebBanner, which
     * ends the chain. Example with AdMob and Facebook both off: Facebook native and AdMob native
     * alternate six times, raising it from 1 to 7, and the next Facebook call loads the web
     * banner.
     */
    private int                           attempt   = 1;
    /**
     * Sizing runnable built in onCreate; it sets itself to null after running, so a non-null value
     * means it is still pending, and onPause, onResume and onDestroy rely on that to remove or
     * re-post it.
     */
    private Runnable                      layoutRunnable;
    private RelativeLayout                rootLayout;
    private MonteEcoute                   verseTextView;
    private TextView                      bookTextView;

    /**
     * True below Lollipop, where the alternative content layout is set and the header uses the
     * ic_low_image drawable instead of gehen_ithamar.
     */
    private boolean                       legacyLayout;

    /**
     * True when the verse came from the database (source "call", or no extras and no saved state);
     * only then does tapping the header load another verse.
     */
    private boolean                       fromCall;
    /**
     * Verse record from getVerseInfo, read by position; the numeric entries are strings parsed
     * with Integer.parseInt, so a non-numeric entry throws NumberFormatException.
     */
    private ArrayList<String>             verseInfo;
    /**
     * Base text size in sp before helper.fitTextSize adjusts it for the quoted verse; onCreate
     * sets 15 and the runnable replaces it according to the container height.
     */
    private int                           textSize;
    /**
     * Index passed to helper.getBackground; set from extras, saved state or
     * helper.nextBackgroundId, and saved by onSaveInstanceState.
     */
    private int                           backgroundId;
    private String                        verseText;
    private String                        bookName;
    /**
     * Reference line built as book, space, chapter, colon, verse, e.g. book Jean, chapter 3, verse
     * 16 gives "Jean 3:16"; also passed to saveImage for the shared picture.
     */
    private String                        subtitle;
    private int                           verseNumber;
    private int                           chapterNumber;
    private int                           bookId;
    private int                           chapterCount;
    /**
     * Name passed to saveImage: the package name, an underscore, then book id, chapter and verse
     * joined without separators, e.g. 43, 3 and 16 give the package name followed by _43316.
     */
    private String                        imageName;
    /**
     * Value of the "from" extra; "call" makes the verse come from the database and makes back
     * finish the whole task.
     */
    private String                        source;
    /**
     * Layout inflated for an AdMob native ad; onCreate sets a default and the runnable replaces it
     * by container height.
     */
    private int                           nativeAdLayoutRes;
    /**
     * Layout inflated for the Facebook native ad content, chosen together with nativeAdLayoutRes.
     */
    private int                           nativeAdContentRes;
    /**
     * Read from the "ref" extra or saved state and written back in onSaveInstanceState; no other
     * shown code reads it.
     */
    private String                        referrer;
    /**
     * Instance from BibleDatabase.getInstance, opened in onCreate and closed in onDestroy.
     */
    private BibleDatabase                 database;
    private NativeAdLayout                facebookAdLayout;
    private com.google.android.gms.ads.nativead.NativeAdView admobNativeView;
    private LinearLayout                  nativeAdContent;
    private MediaView                     adIconView;
    /**
     * Facebook ad of the current attempt; onDestroy releases it and sets it to null.
     */
    private NativeAd                      facebookNativeAd;
    /**
     * Held in a field so onDestroy can drop the reference together with the ad.
     */
    private NativeAdListener              nativeAdListener;
    private MediaView                     adMediaView;
    /**
     * Font preference read in onCreate and turned into a font scale in onResume.
     */
    private int                           fontSize;

    // Berechtigungsanfrage mit Begründungstext
    private PermissionRequest buildPermissionRationale(int requestCode, String perm) {
        // Builds the EasyPermissions request for one permission, with rationale text, button
        // labels and dialog style from resources; requestCode comes back unchanged in
        // onPermissionsGranted or onPermissionsDenied, which is how shareImage's target survives
        // the dialog.
        return new PermissionRequest.Builder(this, requestCode, perm)
                .setRationale(context.getString(R.string.fsaisirDepuis))
                .setPositiveButtonText(context.getString(R.string.rveriteNouve))
                .setNegativeButtonText(context.getString(R.string.emurmuriPawcd))
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /**
     * Releases ad objects, their views and the pending layout runnable, then closes the database
     * under this activity's simple class name. Each release is guarded by a null check, because
     * which of them exist depends on how far the ad chain and onCreate got.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Alle Anzeigen und Ansichten freigeben
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        // A still-queued layout runnable would otherwise run after destruction and touch the
        // views.
        if (bannerContainer != null && layoutRunnable != null) {
            bannerContainer.removeCallbacks(layoutRunnable);
        }

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if (facebookAdLayout != null) {
            facebookAdLayout.removeAllViews();
            facebookAdLayout = null;
        }
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }

        if(adMediaView != null){
            adMediaView.destroy();
        }

        if(adIconView != null){
            adIconView.destroy();
        }
        if (database != null) {
            // database is assigned in onCreate only after host, so host is set whenever this
            // branch runs.
            database.close(host.getClass().getSimpleName());
        }
    }

    /**
     * Up navigation behaves exactly like back, including the call-source branch.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * super.onBackPressed() runs first; for the "call" source the call state kept by helper is
     * cleared and finishAffinity also finishes the activities below this one in the task, while
     * any other source finishes only this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (source != null && source.equals("call")) {
            helper.setCallState(getApplicationContext(), false);
            finishAffinity();
        } else {
            finish();
        }
    }


    /**
     * Third link of the ad chain: adds an AdMob banner sized by helper.getAdSize. If AdMob is off
     * or the container is missing, it hands over to loadFacebookNative without counting a step; a
     * load failure removes the banner, counts a step and goes to Facebook native. Past 6 steps it
     * loads the web banner instead.
     */
    private void tryBannerAd() {
        if (attempt <= 6) {
            // Lade AdMob Banner Anzeige
            if (ReveleEbranl.admobEnabled && bannerContainer != null) {
                admobBanner = new AdView(context);
                admobBanner.setAdSize(helper.getAdSize(context, host));
                admobBanner.setAdUnitId(context.getString(R.string.svergesDxgp));
                bannerContainer.setGravity(Gravity.CENTER);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                if (ReveleEbranl.location != null) {
                    requestBuilder.setLocation(ReveleEbranl.location);
                }
                // The banner is added before it loads, so the container holds it while the request
                // is in flight and the failure callback must take it out again.
                bannerContainer.addView(admobBanner);
                admobBanner.loadAd(requestBuilder.build());

                admobBanner.setAdListener(new AdListener() {

                    /**
                     * Wenn das Laden der Anzeige fehlschlug, eregnete Methode
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        // Removing the failed banner keeps an empty view from holding space in the
                        // container while the next provider loads.
                        bannerContainer.removeView(admobBanner);
                        analytics.logEvent(context, "Admob", "Banner", "Error: " + i.toString());
                        incrementAttempt();
                        loadFacebookNative();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    /**
                     * Wenn nutzer die Admob Banner Anzezige angeklickt hat, eregnete Methode
                     */
                    @Override
                    public void onAdClicked() {
                        analytics.logEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    /**
                     * Wenn Admob Anzeige geschlossen wurde, eregnete Methode
                     */
                    @Override
                    public void onAdClosed() {
                        analytics.logEvent(context, "Admob", "Banner", "Closed");
                    }
                });
            } else {
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }


    /**
     * Second link: when AdMob is on and the native mode is 1, requests an AdMob native ad; any
     * other mode goes to tryBannerAd without counting a step. AdMob off or no container counts a
     * step and returns to Facebook native, and a load failure counts a step and tries the banner.
     * Past 6 steps it loads the web banner.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (attempt <= 6) {
            // Lade Admob Native Anzeige
            if (ReveleEbranl.admobEnabled && bannerContainer != null) {
                if (helper.getNativeAdMode(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(
                            context,
                            getString(R.string.lrwzyiRegarda));

                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            // The ad can arrive after the activity started closing or recreating;
                            // the check below destroys such an ad instead of attaching it to a
                            // dead view tree.
                            boolean isDestroyed;
                            // Methode isDestroyed() gibt es erst ab Android 4.2
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                isDestroyed = isDestroyed();
                            } else {
                                isDestroyed = false;
                            }
                            // Wird die Aktivität beendet, verwerfe die neue Anzeige sofort.
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // A second load replaces the first, so the old ad is destroyed before
                            // the field is overwritten.
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }

                            admobNativeAd = unifiedNativeAd;

                            // Inflated from nativeAdLayoutRes as it stands when the ad arrives, so
                            // the runnable's size choice applies only if it ran before this
                            // callback.
                            admobNativeView = (com.google.android.gms.ads.nativead.NativeAdView) getLayoutInflater()
                                    .inflate(nativeAdLayoutRes, null);
                            helper.populateNativeAdView(unifiedNativeAd, admobNativeView, true);
                            // Clearing first leaves exactly one native view in the container,
                            // whatever an earlier provider left there.
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(admobNativeView);
                        }
                    });

                    // Video in native ads starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions).build();

                    builder.withNativeAdOptions(adOptions);

                    AdRequest.Builder requestBuilder = new AdRequest.Builder();

                    if (ReveleEbranl.location != null) {
                        requestBuilder.setLocation(ReveleEbranl.location);
                    }

                    builder.withAdListener(new AdListener() {

                        /**
                         * Eregnete Methode, wenn nutzer die Admob Anzeige angeklickt hat.
                         */
                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(context, "Admob", "Native", "Click");
                        }

                        /**
                         * Eregnete Methode, wenn Admob Native Werbung Anzeige geschlossen wurde.
                         */
                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(context, "Admob", "Native", "Closed");
                        }

                        /**
                         * Eregnete Methode, wenn das Laden der Anzeige fehlschlug.
                         */
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            bannerContainer.removeView(admobNativeView);
                            analytics.logEvent(context, "Admob", "Native", "Error: " + errorCode.toString());
                            incrementAttempt();
                            tryBannerAd();
                        }
                    })
                            // Native Anzeige laden
                            .build().loadAd(requestBuilder.build());
                } else {
                    tryBannerAd();
                }
            } else {
                incrementAttempt();
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }


    /**
     * Renders the view into a bitmap through helper.captureView and stores it with saveImage,
     * passing the reference, verse text and imageName; the returned Uri becomes the share stream
     * and may be null, which shareImage checks.
     */
    private Uri captureBitmapUri(View view, boolean toSD) {
        Bitmap image = helper.captureView(view);
        return helper.saveImage(context, image, toSD, subtitle, verseText, imageName, "", true);
    }

    /**
     * Last link of the ad chain, also called directly for provider 3: if ads are enabled, shows
     * the WebView rbarabbaSetabli and loads the base URL string resource followed by "a/", the
     * package name and ".banner.html". It calls no other loader, so the chain stops here; a
     * missing view or disabled ads leave the slot empty.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        if (helper.isAdsEnabled(context)) {
            webView = findViewById(R.id.rbarabbaSetabli);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                WebSettings webSettings = webView.getSettings();
                // setAcceptThirdPartyCookies exists only from Lollipop, so older devices keep the
                // WebView's default cookie handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setAppCacheEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);
                // Taps on http, https or market links open outside through helper.openUrl; a URL
                // ending in .banner.html, such as the banner page itself, stays inside, and so do
                // other schemes, because returning false lets the WebView load them.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Externe Links ausserhalb der WebView öffnen
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))
                                && !url.endsWith(".banner.html")) {
                            helper.openUrl(context, url);
                            return true;
                        }
                        return false;
                    }
                });
                webView.loadUrl(getResources().getString(R.string.fcontestLetonne) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * The only place attempt changes; each loader calls it once before handing over after a
     * failure or skip.
     */
    private void incrementAttempt() {
        attempt++;
    }

    /**
     * First link for providers 0 and 1: when Facebook is available and enabled and the container
     * exists, loads a Facebook native ad whose listener either lays it out or, on error, counts a
     * step and falls back to AdMob native. Without those conditions it counts a step and goes to
     * AdMob native at once. Past 6 steps it loads the web banner.
     */
    private void loadFacebookNative() {

        if (attempt <= 6) {
            // Lade Facebook Native Anzeige
            if (helper.isFacebookAvailable(context) && ReveleEbranl.facebookEnabled && bannerContainer != null) {

                facebookNativeAd = new com.facebook.ads.NativeAd(context,
                        getString(R.string.isicleChalou));

                nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        // Versuche Admob Native Anzeige zu fahren
                        analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        bannerContainer.removeView(nativeAdContent);
                        incrementAttempt();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Add the Ad view into the ad container.
                        if (facebookNativeAd != null) {
                            // Any earlier registration is undone before the views are rebuilt and
                            // registered again.
                            facebookNativeAd.unregisterView();

                            // The ad is shown in its own NativeAdLayout found by id and made
                            // visible here, not inside bannerContainer.
                            facebookAdLayout = findViewById(R.id.jsommesExauce);
                            facebookAdLayout.setVisibility(View.VISIBLE);

                            LayoutInflater inflater = LayoutInflater.from(NegligeVille.this);
                            // Inflate the Ad view.
                            nativeAdContent = (LinearLayout) inflater.inflate(nativeAdContentRes, facebookAdLayout, false);

                            if (nativeAdContent != null && facebookAdLayout != null) {
                                facebookAdLayout.addView(nativeAdContent);

                                adMediaView = nativeAdContent.findViewById(R.id.oaccomplFerai);
                                TextView nativeAdTitle = nativeAdContent.findViewById(R.id.zpratiqExpiat);
                                TextView nativeAdBody = nativeAdContent.findViewById(R.id.udevoraWdzpv);
                                adIconView = nativeAdContent.findViewById(R.id.native_ad_media);

                                Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.lentreFerait);

                                //set the text from the Ad instance to the TextViews
                                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                                // Add the AdOptionsView
                                LinearLayout adChoicesContainer = findViewById(R.id.ylancienAccour);
                                AdOptionsView adOptionsView = new AdOptionsView(NegligeVille.this, facebookNativeAd, facebookAdLayout);
                                adOptionsView.setIconColor(ContextCompat.getColor(context,R.color.olodeurGwikh));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(15);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Media, title, body and call-to-action react to clicks; the icon
                                // view is passed to registerViewForInteraction separately.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(adMediaView);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);

                                // Register the media, title, body and CTA button to listen for clicks.
                                facebookNativeAd.registerViewForInteraction(
                                        nativeAdContent,
                                        adIconView,
                                        adMediaView,
                                        clickableViews);
                            }
                        } else {
                            // This branch counts no step before going to AdMob native; the next
                            // failure there does.
                            analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            bannerContainer.removeView(nativeAdContent);

                            // Versuche Admob Native Anzeige zu fahren
                            loadAdmobNative();
                        }


                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Erfasst ein Klick Erlebnis
                        analytics.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad Shown
                    }
                };

                // Loading is asynchronous; the listener above decides the next step of the chain.
                facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());


            } else {
                // Lade Admob Native Anzeige
                incrementAttempt();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }
    }


    /**
     * Shares the verse as text plus, when some app can take it, a picture of view v. tool "fb",
     * "wp" or "ig" pins the intent to that app's package when it is installed, while "all" or any
     * other value leaves the choice to the chooser. Up to Android 9, a true toSD without the
     * storage permission starts a request and returns, and the callbacks come back here with toSD
     * false.
     */
    private void shareImage(View v, boolean toSD, String tool) {
        // Berechtigung prüfen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            boolean hasExternalStorage = EasyPermissions.hasPermissions(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (toSD && !hasExternalStorage) {
                // Asks with the request code of the chosen target (12 all, 13 fb, 14 wp, 15 ig).
                // onPermissionsGranted and onPermissionsDenied share to that target, without SD.
                int requestCode = tool.equals("fb") ? 13 : tool.equals("wp") ? 14 : tool.equals("ig") ? 15 : 12;
                EasyPermissions.requestPermissions(buildPermissionRationale(requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                return;
            }
        }

        // The text holds the reference and verse built by helper.buildShareText with the "Other"
        // tag, and it is sent whether or not a picture is attached.
        String data = helper.buildShareText(context, "Other", bookName,
                String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
        // image/jpeg is set before the query below so only apps accepting images are matched; it
        // becomes text/plain when none is.
        shareIntent.setType("image/jpeg");

        // Ziel-App wählen
        switch (tool) {
            case "fb": // Facebook
                if(helper.isFacebookAvailable(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(context, "After", "Share image", "Facebook");
                        }
                        // The first installed of four Facebook packages is used, checked in this
                        // order; if none is installed the intent keeps no package and the chooser
                        // lists all matching apps.
                        if(helper.isAppInstalled(context, "com.facebook.katana")){
                            shareIntent.setPackage("com.facebook.katana");
                        } else if(helper.isAppInstalled(context, "com.facebook.orca")){
                            shareIntent.setPackage("com.facebook.orca");
                        } else if(helper.isAppInstalled(context, "com.facebook.android")){
                            shareIntent.setPackage("com.facebook.android");
                        } else if(helper.isAppInstalled(context, "com.facebook.lite")){
                            shareIntent.setPackage("com.facebook.lite");
                        }

                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                }
                break;
            case "wp": // Whatsapp
                if (helper.isWhatsAppInstalled(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(context, "After", "Share image", "Whatsapp");
                        }
                        shareIntent.setPackage("com.whatsapp");
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                }
                break;
            case "ig": // Instagram
                if (helper.isInstagramAvailable(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(context, "After", "Share image", "Instagram");
                        }
                        shareIntent.setPackage("com.instagram.android");
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                }
                break;
        }

        String shareTitle = context.getResources().getString(R.string.igauchCrimi);

        // Bild nur anhängen, wenn eine App das Intent annimmt, sonst nur Text teilen.
        List<ResolveInfo> activities = getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            Uri screenshotUri = captureBitmapUri(v, toSD);
            // When saveImage gives no Uri, the intent goes out with the text and no stream.
            if (screenshotUri != null) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            }
        } else {
            shareIntent.setType("text/plain");
        }

        // A failed chooser launch is caught and nothing is shown.
        try {
            startActivity(Intent.createChooser(shareIntent, shareTitle));
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Grant and denial lead to the same share, always with toSD false, so the share goes ahead
     * either way and cannot start another request; e.g. code 14 shares to WhatsApp, and codes
     * other than 12 to 15 do nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Erfasst die Berechtigungsantwort
        analytics.logEvent(context, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors onPermissionsGranted; only the logged label differs.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Erfasst die Berechtigungsantwort
        analytics.logEvent(context, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            default:
                break;
        }
    }


    /**
     * Sets up window and views, loads config and data if still missing, starts the ad chain for
     * the configured provider, opens the database and resolves the verse, then draws the
     * background and posts the sizing runnable. The verse source is intent extras first, saved
     * state when there are no extras, and a database read otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this stays
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        host = this;

        // Config and data are flagged on static ReveleEbranl fields, so they are loaded only when
        // no earlier screen has done so.
        if (!ReveleEbranl.isConfigLoaded) {
            helper.loadConfig(getApplicationContext());
        }
        if (!ReveleEbranl.isDataLoaded) {
            helper.loadData(context.getApplicationContext());
        }

        // Layout je nach Android-Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.regardi_succoth);
        } else {
            legacyLayout = true;
            setContentView(R.layout.secret_domin);
        }

        ActionBar actionBar = getSupportActionBar();

        helper.setupWindow(context, getWindow());

        rootLayout = findViewById(R.id.mregorgeBesoins);
        bannerContainer = findViewById(R.id.raussitoLaquell);
        verseTextView = findViewById(R.id.fappelesAinsi);
        bookTextView = findViewById(R.id.jlegliseCouvert);
        TextView appTitle = findViewById(R.id.bzvxgwDautre);

        // Leere die Textfelder
        verseTextView.setText("");
        bookTextView.setText("");
        appTitle.setText("");

        // Setze Titel auf den Paketnamen
        appTitle.setText(context.getPackageName());

        // Standard-Layouts für native Anzeigen
        nativeAdLayoutRes = R.layout.larkie_voudr;
        nativeAdContentRes = R.layout.lobtie_hauteur;

        if (actionBar != null) {
            actionBar.hide();
        }

        if (analytics != null) {
            analytics.logScreen(this, "After");
        }

        // Preferences are fetched under this class's simple name; a purchase or the noBanner flag
        // skips all ads.
        SharedPreferences prefs = helper.getPreferences(context, getClass().getSimpleName());

        boolean is_purchased = prefs.getBoolean("isPurchased", false);
        boolean no_banner = prefs.getBoolean("noBanner", false);
        fontSize = prefs.getInt("fontSize", 0);

        ReveleEbranl.counter = 0;

        // Lade Anzeigen
        if (helper.isAdsEnabled(context) && !no_banner && !is_purchased) {

            // Providers 0 and 1 both start with Facebook native, 0 also clearing the container
            // first; 2 starts with AdMob native, 3 goes straight to the web banner, and any other
            // value loads no ad.
            switch (helper.getAdProvider(context)) {
                case 0:
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                    }
                    loadFacebookNative();
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
            }
        }

        // Datenbank öffnen
        database = BibleDatabase.getInstance(context);
        database.open();

        // Read before the source is known; only the database branches use it.
        verseInfo = database.getVerseInfo();

        // Kapitelanzahl laden
        chapterCount = database.getChapterCount(bookId);

        // Daten aus dem Intent lesen
        final Bundle data = getIntent().getExtras();
        // Extras win over saved state: a recreated activity keeps its original intent, so the
        // extras branch runs again and the saved values are not read.
        if (data != null) {

            source = data.getString("from");
            referrer = data.getString("ref");

            // Source "call" ignores the other extras and reads the database list by position: 4
            // verse text, 3 book name, 0 verse number, 2 chapter number, 1 book id, with a fresh
            // background from helper.nextBackgroundId.
            if (source != null && source.equals("call")) {
                fromCall = true;
                if (verseInfo.size() > 0) {
                    verseText = verseInfo.get(4);
                    bookName = verseInfo.get(3);
                    verseNumber = Integer.parseInt(verseInfo.get(0));
                    chapterNumber = Integer.parseInt(verseInfo.get(2));
                    bookId = Integer.parseInt(verseInfo.get(1));
                    chapterCount = database.getChapterCount(bookId);
                    backgroundId = helper.nextBackgroundId(context);
                }
            } else {
                // Other sources show the header image and label and take every verse field from
                // the extras; a missing int key reads as 0.
                ImageView header = findViewById(R.id.vsavoiExplo);
                TextView labelView = findViewById(R.id.qsortezCepend);
                header.setImageResource(legacyLayout ? R.drawable.ic_low_image : R.drawable.gehen_ithamar);
                labelView.setText(R.string.fpretresFonctio);

                // Lese Geschichte Daten aus Intent
                verseText = data.getString("v_text");
                bookName = data.getString("b_name");
                verseNumber = data.getInt("v_number");
                chapterNumber = data.getInt("c_number");
                bookId = data.getInt("b_id");
                chapterCount = data.getInt("ChapQuant");
                backgroundId = data.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {
            // Daten aus dem gespeicherten Zustand lesen
            verseText = savedInstanceState.getString("v_text");
            // The keys match those written by onSaveInstanceState; source is not restored, so
            // fromCall stays false on this path.
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundId = savedInstanceState.getInt("imgBg");
            referrer = savedInstanceState.getString("ref");
        } else {
            // No extras and no saved state: the verse comes from the database as in the call
            // branch, and fromCall allows new verses on tap.
            fromCall = true;
            // The database is asked again when the first read returned nothing. A list that is
            // still empty leaves the verse fields at their defaults, as in the call branch.
            if (verseInfo.size() == 0) {
                verseInfo = database.getVerseInfo();
            }

            if (verseInfo.size() > 0) {
                // Daten aus der Datenbank lesen
                verseText = verseInfo.get(4);
                bookName = verseInfo.get(3);
                verseNumber = Integer.parseInt(verseInfo.get(0));
                chapterNumber = Integer.parseInt(verseInfo.get(2));
                bookId = Integer.parseInt(verseInfo.get(1));
                backgroundId = helper.nextBackgroundId(context);

                // Kapitelanzahl aus der Datenbank
                chapterCount = database.getChapterCount(bookId);
            }
        }

        // Dateiname des Bildes
        imageName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;

        // Hintergrundbild
        rootLayout.setBackground(helper.getBackground(context, backgroundId));
        Animation bgFadeIn = AnimationUtils.loadAnimation(context, R.anim.firent_service);
        rootLayout.startAnimation(bgFadeIn);

        // The verse is wrapped in double quotes for display; a null verseText shows as the word
        // null inside quotes.
        final String quoted = "\"" + verseText + "\"";

        // Titel: Buch Kapitel:Vers
        subtitle = bookName + " " + chapterNumber + ":" + verseNumber;

        // Standard-Textgröße
        textSize = 15;

        // Layouts und Textgröße nach der Höhe des Anzeigenbereichs wählen
        layoutRunnable = new Runnable() {
            // Runs after bannerContainer is laid out, so getHeight is measured; the height in dp
            // picks the native ad layouts and base text size. Example: 200 dp falls in 191 to 250
            // and gives hacmon_divisi, cruci_dimmo and 16 sp; 150 dp or less, including 0, gives
            // 10 sp.
            @Override
            public void run() {

                int bannerHeight = helper.pxToDp(context, bannerContainer.getHeight());

                if (bannerHeight <= 150) {
                    nativeAdLayoutRes = R.layout.aupres_rabsch;
                    nativeAdContentRes = R.layout.eglis_lexau;
                    textSize = 10;
                } else if (bannerHeight > 150 && bannerHeight <= 190) {
                    nativeAdLayoutRes = R.layout.larkie_voudr;
                    nativeAdContentRes = R.layout.lobtie_hauteur;
                    textSize = 14;
                } else if (bannerHeight > 190 && bannerHeight <= 250) {
                    nativeAdLayoutRes = R.layout.hacmon_divisi;
                    nativeAdContentRes = R.layout.cruci_dimmo;
                    textSize = 16;
                } else if (bannerHeight > 250 && bannerHeight <= 350) {
                    nativeAdLayoutRes = R.layout.mahan_mainte;
                    nativeAdContentRes = R.layout.colonn_semeras;
                    textSize = 18;
                } else if (bannerHeight > 350 && bannerHeight <= 450) {
                    nativeAdLayoutRes = R.layout.faisai_lhomme;
                    nativeAdContentRes = R.layout.saura_action;
                    textSize = 22;
                } else if (bannerHeight > 450 && bannerHeight <= 550) {
                    nativeAdLayoutRes = R.layout.faisai_lhomme;
                    nativeAdContentRes = R.layout.saura_action;
                    textSize = 24;
                } else {
                    nativeAdLayoutRes = R.layout.faisai_lhomme;
                    nativeAdContentRes = R.layout.saura_action;
                    textSize = 26;
                }

                // The final size comes from helper.fitTextSize given the base size and the quoted
                // verse.
                verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.fitTextSize(textSize, quoted));
                Animation textFadeIn = AnimationUtils.loadAnimation(context, R.anim.firent_service);
                verseTextView.startAnimation(textFadeIn);
                verseTextView.setText(quoted);
                bookTextView.setText(subtitle);
                // Done: onResume posts it again only while it has not run.
                layoutRunnable = null;

            }
        };

        // Posting queues the runnable behind the pending layout pass; onResume removes and
        // re-posts it, so it still runs only once.
        bannerContainer.post(layoutRunnable);

        // The verse and the reference both open its chapter through helper.openChapter with the
        // current fields, which a header tap may have replaced.
        verseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openChapter(host, bookName, chapterNumber, bookId,
                        verseNumber, chapterCount, 1);
            }
        });

        bookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openChapter(host, bookName, chapterNumber, bookId,
                        verseNumber, chapterCount, 1);
            }
        });

    }

    /**
     * Saves the verse fields under the same keys the extras use, so onCreate reads either source
     * with one set of names.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("ChapQuant", chapterCount);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", backgroundId);
        outState.putString("ref", referrer);
    }

    /**
     * The WebView is paused only when ads are enabled, the same condition under which
     * loadWebBanner set it up.
     */
    @Override
    public void onPause() {
        if (helper.isAdsEnabled(context) && webView != null) {
            webView.onPause();
        }
        if (admobBanner != null) {
            admobBanner.pause();
        }
        // The layout runnable is also removed on pause. If it has not run yet, onResume posts it
        // again.
        if (bannerContainer != null && layoutRunnable != null) {
            bannerContainer.removeCallbacks(layoutRunnable);
        }
        super.onPause();
    }

    /**
     * Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied with the
     * request code chosen in shareImage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ergebnis an EasyPermissions weitergeben
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resumes the banner and WebView, then re-queues the layout runnable if it has not run;
     * removing before posting keeps at most one copy queued, e.g. on the first resume after
     * onCreate already posted it.
     */
    @Override
    public void onResume() {
        // Schriftgröße anwenden
        // Applied before super.onResume(), so the font scale is in the configuration before the
        // rest of resume handling runs.
        helper.applyFontScale(NegligeVille.this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));
        if (admobBanner != null) {
            admobBanner.resume();
        }
        if (helper.isAdsEnabled(context) && webView != null) {
            webView.onResume();
        }
        if (bannerContainer != null && layoutRunnable != null) {
            bannerContainer.removeCallbacks(layoutRunnable);
            bannerContainer.post(layoutRunnable);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Click handler dispatching on the view id, with two ids per action. Share buttons capture
     * rootLayout with toSD true for Facebook, all apps, WhatsApp and Instagram; one pair starts
     * FaislesMaison, and the header image and label pick a new background.
     */
    public void pcendreLabsi(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.qtrompColere:
            case R.id.spillarBanlie:
                shareImage(rootLayout, true, "fb");
                break;
            case R.id.osachiezGrande:
            case R.id.nnicodemRepon:
                shareImage(rootLayout, true, "all");
                break;
            case R.id.qdeposCinqu:
            case R.id.ovisioIndique:
                shareImage(rootLayout, true, "wp");
                break;
            case R.id.zenceintSassir:
            case R.id.gezcnmNaurez:
                startActivity(new Intent(this, FaislesMaison.class));
                break;
            case R.id.ntoimemePadda:
            case R.id.cdeshonoAvaie:
                shareImage(rootLayout, true, "ig");
                break;
            case R.id.vsavoiExplo:
            case R.id.qsortezCepend:
                // Neuer Hintergrund und, falls vom Anruf geöffnet, ein neuer Vers
                rootLayout.setBackground(helper.getBackground(context, helper.nextBackgroundId(context)));
                Animation titleFadeIn = AnimationUtils.loadAnimation(context, R.anim.firent_service);
                rootLayout.startAnimation(titleFadeIn);

                // Only database-sourced verses change: a new getVerseInfo record replaces the
                // verse fields and the reference, and an empty list leaves the old verse shown.
                if (fromCall) {
                    verseInfo = database.getVerseInfo();
                    if (verseInfo.size() > 0) {
                        verseText = verseInfo.get(4);
                        bookName = verseInfo.get(3);
                        verseNumber = Integer.parseInt(verseInfo.get(0));
                        chapterNumber = Integer.parseInt(verseInfo.get(2));
                        bookId = Integer.parseInt(verseInfo.get(1));
                        chapterCount = database.getChapterCount(bookId);
                        subtitle = bookName + " " + chapterNumber + ":" + verseNumber;
                        bookTextView.setText(subtitle);
                        verseTextView.setText(verseText);
                    }
                }

                break;
            default:
                break;
        }
    }
}
