/*
 * Gates Android info-level logging behind one process-wide static flag, and dumps hessian view
 * objects, _C and _A instances through it. The flag starts false and changes only through
 * setIsDebug. Both static log methods drop a message when the flag is off, when the message is
 * null, or when the tag they check is null or empty. Instance methods tag their output with the
 * runtime class's simple name and feed every line through the static logger.
 */
package org.velreren.android.corejar.debug;

import android.util.Log;

import hessian.ViewObject;
import hessian._A;
import hessian._C;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.StringUtils;

public class DebugLog {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static boolean isDebug = false;
    /**
     * Resolved from the runtime class, so a subclass instance logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    public static void setIsDebug(boolean isDebugTmp) {
        isDebug = isDebugTmp;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void log(String LOG_CLASS_NAME,Object info) {
        if(StringUtils.isEmpty(LOG_CLASS_NAME) || info == null) return;
        if (isDebug == false) {
            return;
        }
        Log.i(LOG_CLASS_NAME,"[INFO " +LOG_CLASS_NAME +"] " + info);
    }
    
    public static void log(String TAG, String LOG_CLASS_NAME,Object info) {
        // Only TAG is checked here; LOG_CLASS_NAME may be empty or null and is printed inside the
        // bracket as it is.
        if(StringUtils.isEmpty(TAG) || info == null) return;
        if (isDebug == false) {
           return;
        }
        Log.i(TAG, "[INFO " +LOG_CLASS_NAME +"] " + info);
    }
    
    protected void Log(Object info) {
        // Uses the two-argument form, so the class name is both the Android tag and the bracket
        // prefix, for example "[INFO MyView] text".
        DebugLog.log(TAG,info);
    }

    public void PrintViewObjet(ViewObject viewObj) {// print ViewObject information
        if (viewObj == null) {
            return;
        }

        // Collects, in group order, each s1 album_id, each s1 id and every idlist entry as
        // strings, so albumArray can be looked up after all groups are printed.
        List<String> tmepAarrayList = new ArrayList<String>();
        Log("\nviewObj.code:" + viewObj.code);
        Log("viewObj.data:" + viewObj.data);
        Log("viewObj.before:" + viewObj.before);
        Log("viewObj.up_tm:" + viewObj.up_tm);

        if (viewObj.category != null) {
            Log("Print_Category begin");
            for (int i = 0; i < viewObj.category.size(); i++) {
                Log("Category" + i + ":" + viewObj.category.get(i));
            }
            Log("Print_Category end");
        }

        if (viewObj.albumIdList != null) {// 记录找到的album—id的地方，即各个group的每组数据，不包括s1
            Log("albumIdList begin");
            String name;
            for (int i = 0; i < viewObj.albumIdList.size(); i++) {
                name = (String) viewObj.albumIdList.get(i).get("name");
                if (name != null) {
                    Log("name:" + name);
                } else {
                    Log("name: null");
                }

                // Group entries are read from each map by key and cast without checks; the s1 map
                // is optional, while idlist is iterated directly.
                List<Integer> albumIdList = (List<Integer>) viewObj.albumIdList.get(i).get("idlist");
                Map<String, Object> map_s1 = (Map<String, Object>) viewObj.albumIdList.get(i).get("s1");
                Object albumid, id;
                if (map_s1 != null) {
                    albumid = map_s1.get("album_id");
                    id = map_s1.get("id");

                    Log(" s1 albumid:" + albumid);
                    tmepAarrayList.add("" + albumid);
                    Log(" s1 id:" + id);
                    tmepAarrayList.add("" + id);
                }

                for (int j = 0; j < albumIdList.size(); j++) {
                    Log(" albumIdList:" + j + ":" + albumIdList.get(j));
                    tmepAarrayList.add("" + albumIdList.get(j));
                }
                // Logged once per group, because it sits inside the group loop.
                Log("albumIdList end");
            }

            int len = tmepAarrayList.size();
            Log("albumArray begin");
            for (int i = 0; i < len; i++) {
                // Each collected string is parsed to an int, with -1 as the fallback, and passed
                // to albumArray.get; for example, "1234" looks up albumArray.get(1234).
                Log(" album " + i + ":" + viewObj.albumArray.get(StringUtils.toInt(tmepAarrayList.get(i), -1)).toString());
            }
            Log("albumArray end");
        }
    }

    public void Print_Category(_C category) {
        // Logs _id and _n, then recurses depth-first into each child in _c, so nested children
        // print in pre-order under the same viewObj labels.
        if (category == null) {
            return;
        }
        int i;
        Log("viewObj.code:" + category._id);
        Log("viewObj.data:" + category._n);

        if (category._c != null) {
            for (i = 0; i < category._c.size(); i++) {
                Print_Category(category._c.get(i));
            }
        }
    }

    public void Print_Album(_A album) {
        // The album must be non-null, since its toString is called directly.
        Log("viewObj.data:" + album.toString());
    }
}
