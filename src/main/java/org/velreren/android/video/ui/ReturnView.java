package org.velreren.android.video.ui;

import android.view.View;

import java.util.ArrayList;

import org.velreren.android.video.LogicVar;
import org.velreren.android.video.ui.phone.PhoneMyAccountUI;
import org.velreren.android.video.ui.phone.PhoneMyMainUI;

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

    /**
     * Back, by AbstractUI.showReturnUI. From settings or the account screen it rebuilds the chosen
     * My tab, which pushes the screen left: the stack then drops back to below the tab's last entry,
     * so the next Back leaves the My area instead of returning to the screen left.
     */
    public static void back()
    {
        AbstractUI left = LogicVar.mCurrentAbstractUI;
        AbstractUI.showReturnUI();
        AbstractUI tab = LogicVar.mCurrentAbstractUI;
        if (tab != left && (left instanceof PhoneMyMainUI || left instanceof PhoneMyAccountUI))
        {
            ArrayList<ReturnView> list = LogicVar.mReturnViewList;
            int i = list.size() - 1;
            while (i >= 0 && list.get(i).mAbstractUI.getClass() != tab.getClass())
            {
                i--;
            }
            list.subList(i < 0 ? list.size() - 1 : i, list.size()).clear();
        }
    }
}
