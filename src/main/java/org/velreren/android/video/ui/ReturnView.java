package org.velreren.android.video.ui;

import android.view.View;

/**
 * One entry of the back stack: the view a screen showed and what the top and navi bars looked like
 * while it was shown.
 */
public class ReturnView
{
    public View view;

    public Object mTopTitle;

    public int whichNaviHighlight;

    public int mNaviVisibility;

    public AbstractUI mAbstractUI;

    public boolean ifUnderSearching = false;
}
