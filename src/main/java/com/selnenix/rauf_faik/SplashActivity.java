/*
 * Runs the entry screen. In onCreate it goes fullscreen and wires three image buttons to this
 * activity's onClick. It starts one banner ad, trying Facebook first and AdMob otherwise, inside a
 * container that only becomes visible once an ad loads. It marks the build genuine or not by
 * checking the package name, and opens the ad consent form when the user is in the EEA or an
 * unknown region and has not chosen yet. onClick then starts MainActivity, shares a store link
 * through a dialog, or reopens the consent form, and the lifecycle overrides forward pause, resume
 * and destroy to whichever ad view was created.
 */
package com.selnenix.rauf_faik;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.selnenix.rauf_faik.utils.LaunchCounter;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Runs once when the class loads, before any instance exists, so vector drawables referenced
     * from resources can be inflated by the support library when this screen's layout is set.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only one of the two ad views is created in onCreate and the other stays null, which is why
     * each lifecycle override null-checks before touching it.
     */
    private AdView facebookAdView;
    private com.google.android.gms.ads.AdView adMobView;

    private ImageButton startButton;
    private ImageButton sendButton;
    private ImageButton legalButton;
    private ConsentForm consentForm;

    /**
     * Static, so it lives as long as the process rather than the activity; it limits the launch
     * counter to one increment per process even if this screen is shown again.
     */
    private static boolean launched = false;
    /**
     * Public and static so other code can read the result of the package check made in onCreate;
     * it holds false until onCreate has run.
     */
    public static boolean genuine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which is why these window
        // calls come before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        TextView tvCopyright = findViewById(R.id.tvCopyright);
        startButton = findViewById(R.id.ibStart);
        sendButton = findViewById(R.id.ibSend);
        legalButton = findViewById(R.id.ibLegal);

        startButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        legalButton.setOnClickListener(this);

        if(!"YOUR_FACEBOOK_PLACEMENT_ID".equals(""))
        {
            // Kept final so the listener below can reveal it; errors leave its visibility as the
            // layout defines it, and only onAdLoaded sets it visible.
            final RelativeLayout adsContainer = findViewById(R.id.containerAds);

            // Builds a 50 dp high banner and adds it to the container before loading, so the ad
            // already has a parent when it renders.
            facebookAdView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            adsContainer.addView(facebookAdView);
            facebookAdView.setAdListener(new AdListener()
            {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError)
                {
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    adsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                }
            });

            facebookAdView.loadAd();
        }
        else if(!"YOUR_ADMOB_AD_UNIT_ID".equals(""))
        {
            final RelativeLayout adsContainer = findViewById(R.id.containerAds);

            // SMART_BANNER sizes the banner to the screen width; like the Facebook banner, it is
            // added to the container before the request is issued.
            adMobView = new com.google.android.gms.ads.AdView(this);
            adMobView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            adMobView.setAdSize(AdSize.SMART_BANNER);

            adsContainer.addView(adMobView);

            AdRequest adRequest;

            // Both checks must hold for the non-personalized request; a user outside the EEA, or
            // one inside it who chose personalized ads or has not chosen yet, gets the default
            // request.
            if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED)
            {
                // Ask AdMob for non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }

            adMobView.loadAd(adRequest);
            // A successful load or an opened ad shows the container, and a failure hides it with
            // GONE so it takes no space; close and leave-application only defer to the base class.
            adMobView.setAdListener(new com.google.android.gms.ads.AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    adsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                    adsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                }
            });
        }

        // The build counts as genuine only under its original package name
        if(new StringBuilder("kiaf_fuarallinavmoc").reverse().toString().equalsIgnoreCase(getApplicationContext().getPackageName().replace(".", "")))
        {
            // The literal is reversed and compared, ignoring case, with the package name after
            // every dot is removed, so letters and their order must match while case and dot
            // positions do not.
            genuine = true;
            tvCopyright.setText(String.format("%s ( %s )", String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + " 1.0"), getString(R.string.original_version)));
        }
        else
        {
            genuine = false;
            // Same text as the genuine branch, except that the parenthesised status comes from
            // fake_version.
            tvCopyright.setText(String.format("%s ( %s )", String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + " 1.0"), getString(R.string.fake_version)));
        }

        // Opened automatically only while no choice is stored; users who already chose are not
        // prompted here, though the legal button can still reopen the form.
        if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN)
        {
            showConsentForm();
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == startButton)
        {
            // A non-genuine build never reaches MainActivity from this button; it only shows the
            // fake_version message.
            if(genuine)
            {
                // Only the first start tap in a process increments the stored launch count, for
                // example from 4 to 5; later taps in the same process skip it because launched is
                // already true.
                if(!launched)
                {
                    LaunchCounter launchCounter = new LaunchCounter(this);
                    launchCounter.setLaunchCount(launchCounter.getLaunchCount() + 1);
                }

                launched = true;
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
            else
            {
                Toast.makeText(this, getString(R.string.fake_version), Toast.LENGTH_SHORT).show();
            }
        }
        else if(v == sendButton)
        {
            // The dialog is not cancelable, so Back or an outside tap does not close it; only its
            // two buttons dismiss it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_send);

            Button btnLeft = dialog.findViewById(R.id.btnLeft);
            Button btnRight = dialog.findViewById(R.id.btnRight);

            btnLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            btnRight.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Shares the app's store page as plain text through a system chooser titled by
                    // share_chooser_title, then closes the dialog.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selnenix.rauf_faik");
                    intent = Intent.createChooser(intent, getString(R.string.share_chooser_title));

                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        else if(v == legalButton)
        {
            // Outside the EEA the form is not offered and gdpr_error is shown instead; otherwise
            // the same form as at startup opens, so the user can change an earlier choice.
            if(!ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown())
            {
                Toast.makeText(this, getString(R.string.gdpr_error), Toast.LENGTH_LONG).show();
            }
            else
            {
                showConsentForm();
            }
        }
    }

    /**
     * Builds the consent form with both personalized and non-personalized options and starts
     * loading it. The form appears only from onConsentFormLoaded, so show is never called before
     * loading finishes, and the form is kept in a field because that callback needs it.
     */
    private void showConsentForm()
    {
        // If the URL constructor throws, the stack trace is printed and privacyUrl is still null
        // when it is passed to the builder.
        URL privacyUrl = null;

        try
        {
            privacyUrl = new URL("https://consent.example/privacy.html");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener()
        {
            // Closing, opening and errors take no action here; only a finished load triggers
            // something.
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
            {

            }

            @Override
            public void onConsentFormLoaded()
            {
                consentForm.show();
            }

            @Override
            public void onConsentFormError(String errorDescription)
            {

            }

            @Override
            public void onConsentFormOpened()
            {

            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();
    }

    /**
     * Resumes the AdMob banner when it exists; the Facebook banner gets no resume or pause call.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if(adMobView != null)
        {
            adMobView.resume();
        }
    }

    /**
     * The banner is paused before super.onPause, the reverse of onResume, where super runs first.
     */
    @Override
    protected void onPause()
    {
        if(adMobView != null)
        {
            adMobView.pause();
        }
        super.onPause();
    }

    /**
     * Destroys whichever banner was created before the activity itself is torn down.
     */
    @Override
    public void onDestroy()
    {
        if(adMobView != null)
        {
            adMobView.destroy();
        }

        if(facebookAdView != null)
        {
            facebookAdView.destroy();
        }

        super.onDestroy();
    }
}
