/*
 * Returns Glide's request manager for the given context and adds nothing of its own.
 */
package com.selnenix.rauf_faik.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide.
 */
public class ImageLoader
{
    public static RequestManager with(Context context)
    {
        return Glide.with(context);
    }
}
