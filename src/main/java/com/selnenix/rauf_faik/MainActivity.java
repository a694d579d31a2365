/*
 * Builds two lists from string-array resources: ringtones, whose favourite flags are read from
 * SharedPreferences keyed by sound file name, and the other apps. Row taps come back through
 * onRingtoneClick, which plays or stops an asset through one MediaPlayer, copies the sound into
 * MediaStore as the default ringtone, or shows its comment; long presses flip and save the
 * favourite flag. Play state lives in each RingtoneItem's playing flag: stopPlayer clears it on
 * every row before play sets it on one, so at most one row shows as playing. The player is
 * released when a sound finishes and in onStop.
 */
package com.selnenix.rauf_faik;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.selnenix.rauf_faik.adapters.AppAdapter;
import com.selnenix.rauf_faik.adapters.RingtoneAdapter;
import com.selnenix.rauf_faik.models.AppItem;
import com.selnenix.rauf_faik.models.RingtoneItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the ringtones (play/stop, comment, set as ringtone, favourite by long press) and the maker's
 * other apps.
 */
public class MainActivity extends AppCompatActivity implements RingtoneAdapter.OnRingtoneClickListener, RingtoneAdapter.OnRingtoneLongClickListener, AppAdapter.OnAppClickListener, MediaPlayer.OnCompletionListener
{
    /**
     * Positions handed to the click callbacks are used directly as indices into this list, which
     * the adapter was built from.
     */
    private ArrayList<RingtoneItem> ringtones = new ArrayList<>();
    private ArrayList<AppItem> apps = new ArrayList<>();
    private RingtoneAdapter ringtoneAdapter;
    /**
     * Holds at most one player, because play is only ever called right after stopPlayer, which
     * releases this and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Favourite flags by sound file name.
     */
    private SharedPreferences favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        favorites = getSharedPreferences("favorites", MODE_PRIVATE);

        String[] titles = getResources().getStringArray(R.array.ringtone_titles);
        String[] sounds = getResources().getStringArray(R.array.ringtone_sounds);
        String[] images = getResources().getStringArray(R.array.ringtone_images);
        String[] comments = getResources().getStringArray(R.array.ringtone_comments);

        // Arrays are matched by index, so sounds, images and comments need at least as many
        // entries as titles or this loop throws; extra entries are ignored.
        for(int i = 0; i < titles.length; i++)
        {
            // A sound with no saved flag starts as not favourite.
            ringtones.add(new RingtoneItem(titles[i], sounds[i], images[i], comments[i], favorites.getBoolean(sounds[i], false)));
        }

        String[] appTitles = getResources().getStringArray(R.array.app_titles);
        String[] appIcons = getResources().getStringArray(R.array.app_icons);
        String[] appPackages = getResources().getStringArray(R.array.app_packages);

        // Same index matching: icons and packages need at least as many entries as appTitles.
        for(int i = 0; i < appTitles.length; i++)
        {
            apps.add(new AppItem(appTitles[i], appIcons[i], appPackages[i]));
        }

        ringtoneAdapter = new RingtoneAdapter(ringtones, this);
        ringtoneAdapter.setOnRingtoneClickListener(this);
        ringtoneAdapter.setOnRingtoneLongClickListener(this);

        RecyclerView rvRingtones = findViewById(R.id.rvRingtones);
        rvRingtones.setLayoutManager(new LinearLayoutManager(this));
        rvRingtones.setAdapter(ringtoneAdapter);

        AppAdapter appAdapter = new AppAdapter(apps, this);
        appAdapter.setOnAppClickListener(this);

        RecyclerView rvApps = findViewById(R.id.rvApps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        rvApps.setAdapter(appAdapter);
    }

    @Override
    public void onRingtoneClick(int position, View v)
    {
        RingtoneItem ringtone = ringtones.get(position);

        // A view with any other id is ignored.
        if(v.getId() == R.id.ibPlayer)
        {
            // Read before stopPlayer clears every flag. If row 0 is playing, a tap on row 0 gives
            // wasPlaying true and only stops it; a tap on row 1 gives false, so row 0 is stopped
            // and row 1 starts.
            boolean wasPlaying = ringtone.isPlaying();

            stopPlayer();

            if(!wasPlaying)
            {
                play(ringtone);
            }
        }
        else if(v.getId() == R.id.ibSettings)
        {
            setAsRingtone(ringtone);
        }
        else if(v.getId() == R.id.ibComment)
        {
            // A null listener on the OK button just closes the dialog.
            new AlertDialog.Builder(this).setTitle(ringtone.getTitle()).setMessage(ringtone.getComment()).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onRingtoneLongClick(int position, View v)
    {
        RingtoneItem ringtone = ringtones.get(position);

        // Flips the flag in memory, writes it asynchronously through apply under the sound name,
        // and rebinds only this row so its colour changes.
        ringtone.setFavorite(!ringtone.isFavorite());
        favorites.edit().putBoolean(ringtone.getSound(), ringtone.isFavorite()).apply();
        ringtoneAdapter.notifyItemChanged(position);
    }

    @Override
    public void onAppClick(int position, View v)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Also clears the finished row's playing flag and rebinds, so its icon returns to play.
        stopPlayer();
    }

    /**
     * Called right after stopPlayer, whose notify makes the next layout show this row playing.
     */
    private void play(RingtoneItem ringtone)
    {
        try
        {
            // openFd needs the asset stored uncompressed in the package; otherwise it throws an
            // IOException, caught below, and nothing plays.
            AssetFileDescriptor afd = getAssets().openFd(ringtone.getSound());

            mediaPlayer = new MediaPlayer();
            // Offset and length select this one sound inside the file that holds the packed
            // assets.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnCompletionListener(this);
            // prepare blocks until the player is ready; start would fail before it.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Set only after start returns, so a failed open leaves the row in the not-playing
            // state stopPlayer gave it.
            ringtone.setPlaying(true);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player, if any, and shows every row in its play state again.
     */
    private void stopPlayer()
    {
        if(mediaPlayer != null)
        {
            // Releasing frees the native player; setting the field to null lets the next call skip
            // this block.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Every row is cleared because no index of the playing row is kept.
        for(RingtoneItem ringtone : ringtones)
        {
            ringtone.setPlaying(false);
        }

        // Runs even when no player existed, so every row is rebound to its current flag.
        ringtoneAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the sound out of assets into MediaStore and makes it the default ringtone; without the
     * right to write system settings, opens the screen that grants it instead.
     */
    private void setAsRingtone(RingtoneItem ringtone)
    {
        // canWrite exists only from API 23, hence the version test before calling it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this))
        {
            // The package URI opens the grant screen for this app only; nothing is retried, so the
            // user taps settings again once the right is granted.
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone.getSound());
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        // Marks the entry as a ringtone for MediaStore.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

        // Inserts a new entry on every call; no earlier entry for the same sound is looked up.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        // Both streams are closed by try-with-resources, also when the copy throws.
        try(InputStream in = getAssets().open(ringtone.getSound()); OutputStream out = getContentResolver().openOutputStream(uri))
        {
            byte[] buffer = new byte[8192];

            // Copies in 8192-byte chunks until read returns -1 at the end; a 20000-byte sound
            // takes writes of 8192, 8192 and 3616 bytes.
            for(int read = in.read(buffer); read > 0; read = in.read(buffer))
            {
                out.write(buffer, 0, read);
            }

            // Reached only when the whole copy succeeded; an IOException skips both this and the
            // toast.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this, getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        // Playback thus ends whenever the activity leaves the screen, and no player outlives it.
        stopPlayer();
        super.onStop();
    }
}
