/*
 * Holds one explore-more entry as protected fields, so subclasses can reach them directly: an id,
 * a feature type, a featured flag, a title, a description and a thumbnail URL, each read and
 * written through a plain getter and setter.
 */
package com.galnevia.illustrate.dataobjects;

import java.net.MalformedURLException;
import java.net.URL;

public class ExploreMore {
    protected int mId, featureType;
    protected boolean isFeaturedWord;
    protected String mTitle,mDescription;
    protected URL mThumbnailURL;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public boolean getIsFeatured() {
        return isFeaturedWord;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeaturedWord = isFeatured;
    }

    public int getFeatureType() {
        return featureType;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public URL getmThumbnailURL() {
        return mThumbnailURL;
    }

    public void setmThumbnailURL(String url) {
        // The string is parsed into a URL here. On MalformedURLException the field is set to null
        // and the trace is printed, so the getter can return null even after a set.
        try {
            this.mThumbnailURL = new URL(url);
        } catch (MalformedURLException e) {
            this.mThumbnailURL = null;
            e.printStackTrace();
        }
    }
}
