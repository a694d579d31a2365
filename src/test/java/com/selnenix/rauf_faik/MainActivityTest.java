/*
 * Robolectric tests of the ringtone and app lists, each on a MainActivity reached through the
 * splash's start button. Setup registers every asset sound with the shadow player as a 500 ms clip
 * and captures each newly created shadow player, so tests can check the latest player's state and
 * let a sound run out by advancing the main looper. Helpers idle the looper before looking up a
 * row, since clicks and adapter notifications only schedule the rebind.
 */
package com.selnenix.rauf_faik;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Shadow of the most recently created MediaPlayer; each play replaces it through the create
     * listener.
     */
    private ShadowMediaPlayer player;

    @Before
    public void startAsTheAppDoes() throws Exception
    {
        Application context = RuntimeEnvironment.getApplication();
        // Makes binding this action fail, as on a device without that service, which the splash's
        // ad code asks for.
        shadowOf(context).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // The player knows each sound by its place in the app's resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        for(String sound : context.getResources().getStringArray(R.array.ringtone_sounds))
        {
            AssetFileDescriptor afd = context.getAssets().openFd(sound);
            // The key must match what MainActivity.play passes to setDataSource: same descriptor,
            // offset and length. MediaInfo(500, 0) is a 500 ms clip with no preparation delay, so
            // idling one second ends it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), new ShadowMediaPlayer.MediaInfo(500, 0));
            afd.close();
        }
        start();
    }

    /**
     * From the splash's start button, behind the genuine check.
     */
    private void start()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Forced true after setup and before the click, so the start button passes its check.
        SplashActivity.genuine = true;
        splash.findViewById(R.id.ibStart).performClick();
        // MainActivity is built from the intent the splash started; setup runs create, start and
        // resume, and visible attaches the window so the lists lay out.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible();
        main = controller.get();
    }

    /**
     * The card as bound after the pending layout pass.
     */
    private View card(int list, int position)
    {
        // Idling the main looper runs the pending layout so the holders show the latest flags;
        // findViewHolderForAdapterPosition gives null for a row not laid out, which makes this
        // line throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View ringtone(int position, int id)
    {
        return card(R.id.rvRingtones, position).findViewById(id);
    }

    private void assertColor(int color, int position)
    {
        // Compares packed ARGB ints of the resource colour and the card's default background
        // colour.
        assertEquals(ContextCompat.getColor(main, color), ((CardView) card(R.id.rvRingtones, position)).getCardBackgroundColor().getDefaultColor());
    }

    private void assertIcon(int drawable, int position)
    {
        // getCreatedFromResId gives the resource id the button's drawable was loaded from.
        assertEquals(drawable, shadowOf(((ImageButton) ringtone(position, R.id.ibPlayer)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ringtoneCardsAreNumberedAndColouredByParity()
    {
        // Expects numbering from 1 and alternating colours: rows 0 and 2 share the first, row 1
        // takes the second; row 1 has no image or comment, so both views are gone.
        assertEquals("1", ((TextView) ringtone(0, R.id.tvDialing)).getText().toString());
        assertEquals("Morning", ((TextView) ringtone(0, R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, ringtone(0, R.id.ivRingtone).getVisibility());
        assertEquals(View.VISIBLE, ringtone(0, R.id.ibComment).getVisibility());
        assertColor(R.color.ringtone_card_bg_one, 0);

        assertEquals("2", ((TextView) ringtone(1, R.id.tvDialing)).getText().toString());
        assertEquals(View.GONE, ringtone(1, R.id.ivRingtone).getVisibility());
        assertEquals(View.GONE, ringtone(1, R.id.ibComment).getVisibility());
        assertColor(R.color.ringtone_card_bg_two, 1);
        assertColor(R.color.ringtone_card_bg_one, 2);
    }

    @Test
    public void playStopsOnSecondTapOnOtherRingtoneAtTheEndAndOnLeaving()
    {
        // First tap starts row 0: the player is STARTED and the row shows the VU meter instead of
        // its number, a stop icon and the selected colour.
        ringtone(0, R.id.ibPlayer).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, ringtone(0, R.id.vumeter).getVisibility());
        assertEquals(View.GONE, ringtone(0, R.id.tvDialing).getVisibility());
        assertIcon(R.drawable.ic_stop_black_24dp, 0);
        assertColor(R.color.ringtone_card_selected_bg, 0);

        // A second tap on the playing row only stops it.
        ringtone(0, R.id.ibPlayer).performClick();
        assertEquals(View.GONE, ringtone(0, R.id.vumeter).getVisibility());
        assertIcon(R.drawable.ic_play_arrow_24dp, 0);

        ringtone(0, R.id.ibPlayer).performClick();
        // Tapping row 1 while row 0 plays stops row 0 and starts row 1 in one step.
        ringtone(1, R.id.ibPlayer).performClick();
        assertIcon(R.drawable.ic_play_arrow_24dp, 0);
        assertIcon(R.drawable.ic_stop_black_24dp, 1);

        // One second passes the 500 ms clip, so the completion listener fires and stopPlayer
        // resets row 1's icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertIcon(R.drawable.ic_play_arrow_24dp, 1);

        ringtone(2, R.id.ibPlayer).performClick();
        // pause then stop reaches onStop, whose release puts the shadow player in END.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void commentOpensInADialog()
    {
        ringtone(0, R.id.ibComment).performClick();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("A bright tone to start the day.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void settingsSetsTheRingtoneOrAsksForTheRight()
    {
        // With default app ops the write right is granted, so the first tap copies the sound and
        // the ringtone setting becomes a MediaStore external audio URI.
        ringtone(0, R.id.ibSettings).performClick();
        assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/external/audio/media/"));
        assertEquals("Set as your ringtone", ShadowToast.getTextOfLatestToast());

        // MODE_ERRORED for WRITE_SETTINGS makes canWrite report false, so the next tap only opens
        // the grant screen for this package.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        ringtone(1, R.id.ibSettings).performClick();
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:com.selnenix.rauf_faik", grant.getDataString());
    }

    @Test
    public void favouriteTogglesByLongPressAndSurvivesARestart()
    {
        card(R.id.rvRingtones, 1).performLongClick();
        assertColor(R.color.ringtone_card_favorite_bg, 1);

        // A fresh splash and MainActivity, so the favourite colour now comes from the saved
        // preference alone.
        start();
        assertColor(R.color.ringtone_card_favorite_bg, 1);
        // A second long press flips it back to row 1's parity colour.
        card(R.id.rvRingtones, 1).performLongClick();
        assertColor(R.color.ringtone_card_bg_two, 1);
    }

    @Test
    public void appTapOpensItsStorePage()
    {
        // Row 1 of the app list; its package id ends the store URL checked below.
        assertEquals("Our newest app", ((TextView) card(R.id.rvApps, 1).findViewById(R.id.tvTitle)).getText().toString());
        card(R.id.rvApps, 1).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnenix.newest", store.getDataString());
    }
}
