/*
 * Holds one app row's three strings, set once in the constructor and only read afterwards;
 * MainActivity appends the package name to the store link.
 */
package com.selnenix.rauf_faik.models;

/**
 * One of the maker's apps, opened by its package id on the store.
 */
public class AppItem
{
    private String title;
    private String imageUrl;
    private String packageName;

    public AppItem(String title, String imageUrl, String packageName)
    {
        this.title = title;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }

    public String getTitle()
    {
        return title;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getPackageName()
    {
        return packageName;
    }
}
