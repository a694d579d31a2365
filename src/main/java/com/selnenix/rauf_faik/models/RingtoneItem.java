/*
 * Per-row state: four strings fixed at construction and two flags that MainActivity changes. The
 * favourite flag starts from saved preferences and is written back on each long press; the playing
 * flag starts false, is cleared on all rows by stopPlayer and set on one by play, and is never
 * saved.
 */
package com.selnenix.rauf_faik.models;

/**
 * One ringtone: its sound file in assets, an optional image under assets/images and an optional
 * comment.
 */
public class RingtoneItem
{
    private String title;
    private String sound;
    private String imageName;
    private String comment;
    private boolean favorite;
    private boolean playing;

    public RingtoneItem(String title, String sound, String imageName, String comment, boolean favorite)
    {
        this.title = title;
        this.sound = sound;
        this.imageName = imageName;
        this.comment = comment;
        this.favorite = favorite;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The sound file name serves as the favourite key in preferences and as the asset path opened
     * for playback and copying.
     */
    public String getSound()
    {
        return sound;
    }

    public String getImageName()
    {
        return imageName;
    }

    public String getComment()
    {
        return comment;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    public void setPlaying(boolean playing)
    {
        this.playing = playing;
    }
}
