/*
 * Robolectric tests of SplashActivity's start button, share dialog, ad banner and consent flow,
 * each on a fresh splash. Setup makes the advertising-id service unbindable and resets the static
 * launched flag by reflection, so each test starts as a new process would and the launch count can
 * be checked. Teardown restores the static EEA location flag that tests may change. Consent status
 * persists in SharedPreferences, so later activities in a test see what an earlier form stored.
 */
package com.selnenix.rauf_faik;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.selnenix.rauf_faik.utils.LaunchCounter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void startInANewProcess() throws Exception
    {
        // The host's part: a device without the advertising-id service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Static, as set with a null target shows, so it outlives any one activity; clearing it
        // makes the next start count as the first of a process.
        Field launched = SplashActivity.class.getDeclaredField("launched");
        launched.setAccessible(true);
        launched.set(null, false);
        start();
    }

    @After
    public void inEeaAgain()
    {
        // The flag is static, so one test's change would otherwise carry into the next.
        ConsentInformation.setRequestLocationInEeaOrUnknown(true);
    }

    private void start()
    {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
    }

    @Test
    public void copyrightCarriesTheFakeNote()
    {
        // Expects the note right after setup, while genuine is still false.
        assertEquals("© Rauf Faik version 1.0 ( fake version )", ((TextView) splash.findViewById(R.id.tvCopyright)).getText().toString());
        assertFalse(SplashActivity.genuine);
    }

    @Test
    public void bannerIsAddedHiddenAndDestroyed()
    {
        ViewGroup ads = (ViewGroup) splash.findViewById(R.id.containerAds);

        // The banner is the container's first child while the container stays hidden; the
        // lifecycle chain ends in destroy so the banner's teardown runs too.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, ads.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void startIsRefusedUntilGenuineThenCountsOncePerProcess()
    {
        // With genuine false the button toasts, starts nothing and leaves the splash open.
        splash.findViewById(R.id.ibStart).performClick();
        assertEquals("fake version", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Two starts in one process: each opens MainActivity and finishes the splash, yet the
        // count ends at 1 because launched stays set after the first.
        for(int i = 0; i < 2; i++)
        {
            start();
            SplashActivity.genuine = true;
            splash.findViewById(R.id.ibStart).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        assertEquals(1, new LaunchCounter(splash).getLaunchCount());
    }

    @Test
    public void shareDialogCancelsOrSendsTheStoreLink()
    {
        splash.findViewById(R.id.ibSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog cannot be cancelled, so the left button is the way out without sending.
        dialog.findViewById(R.id.btnLeft).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.ibSend).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnRight).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share the app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnenix.rauf_faik", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void consentFormOpensWhileUnknownAndFromLegalInsideTheEea()
    {
        // Already showing after setup, since the stored status is UNKNOWN and the location counts
        // as in the EEA.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("https://consent.example/privacy.html", shadowOf(form).getMessage().toString());
        // AlertDialog delivers button clicks through a handler message, so the looper is idled
        // before the stored status is checked.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());

        start();
        // With a status now stored, a new splash opens no form, so the latest dialog is still the
        // old one; the legal button then opens a new one.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        splash.findViewById(R.id.ibLegal).performClick();
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void legalOutsideTheEeaOnlyToasts()
    {
        ConsentInformation.setRequestLocationInEeaOrUnknown(false);
        // Dismisses the start-up form so the isShowing check below refers to it and proves no new
        // form opened.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        splash.findViewById(R.id.ibLegal).performClick();

        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Consent is asked only inside the EEA", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
