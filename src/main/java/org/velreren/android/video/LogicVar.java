package org.velreren.android.video;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.video.playagent.ContinuePlayUtil;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.ReturnView;

/**
 * Process-wide state shared by the screens hosted in MainActivity.
 */
public class LogicVar
{
    /** the screen currently shown in MainActivity's container */
    public static AbstractUI mCurrentAbstractUI = null;

    /** the account screen whose releaseAccountUI runs on the next screen switch, when set */
    public static AbstractUI mCurrentAbstractUI_AccountUI = null;

    /** back stack, at most Constants.CONFIG_MAX_RETURNVIEW_COUNT entries; never null */
    public static ArrayList<ReturnView> mReturnViewList = new ArrayList<ReturnView>();

    /** cleared for one screen switch to keep the previous screen from being released */
    public static boolean isReleaseUI = true;

    public static boolean mIsAccountUIActivity = false;

    /** WelcomeActivity found a stored index page */
    public static boolean hasLocalData = false;

    /** the index page handed to MainActivity came from the server and should be stored */
    public static boolean ifStore = false;

    /** favourites being played one after another, and the helper that walks them */
    public static List<FavorObject> mFObjList = null;

    public static ContinuePlayUtil _continuePlayUtil = null;

    /** true while plays are started from SpecialTopicActivity */
    public static boolean mStartPlayerFromSpecialTopic = false;

    /** category the search is filtered on, 0 for all */
    public static int searchFilterCategoryId = 0;
}
