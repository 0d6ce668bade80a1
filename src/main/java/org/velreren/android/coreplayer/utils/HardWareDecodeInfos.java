/*
 * Decides whether hardware decoding is available by loading a decoder class from a jar in the
 * app's private dex directory and asking it for its capability profile. The profile is computed on
 * the first query and cached in a static field, and the device counts as supported when it is at
 * least HIGH_PROFILE_VALUE. Below the API level limit, or when loading, instantiating or querying
 * the decoder throws, the profile is 0 and support is reported as false.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.os.Build;

import com.media.ffmpeg.MediaDecoder;

import dalvik.system.DexClassLoader;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

public class HardWareDecodeInfos {
    
    private final static int HIGH_PROFILE_VALUE = 16;
    /**
     * -1 marks not yet computed; once set to any other value, including 0 after a failure, it is
     * not recomputed.
     */
    private static int decodeProfile = -1;
    private final static int ANDROID_OS_API_LEVEL_HW_LIMIT = 16;

    /**
     * 硬解码判断需要在android sdk 4.1以上且依赖于 hardwaredecode.jar
     * 
     * @param context 传入上下文
     * @return 反回是否支持硬解码
     */
    public static boolean isSupportHWDecodeUseNative(Context context) {
        return getProfileUseNative(context) >= HIGH_PROFILE_VALUE;
    }

    private static int getProfileUseNative(Context context) {
        if (decodeProfile == -1) {
            decodeProfile = getProfile(context);
        }
        return decodeProfile;
    }

    private static synchronized int getProfile(Context context) {
        // 0 is returned when the API level is too low or the decoder cannot be loaded, which is
        // below the threshold and so means unsupported.
        int profile = 0;
        //1.判断android sdk
        if(StringUtils.toInt(Build.VERSION.SDK, 10) >= ANDROID_OS_API_LEVEL_HW_LIMIT){
            //2.从应用私有目录加载hardwaredecode.jar
            File dexInternalStoragePath = new File(context.getDir("dex", Context.MODE_PRIVATE),
                                                      "hardwaredecode.jar");
            File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
            // The parent is the app's class loader, so MediaDecoder resolves to the same interface
            // type the cast below expects.
            DexClassLoader loader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(), 
                                                       optimizedDexOutputPath.getAbsolutePath(),
                                                       null, context.getClassLoader());

            //3.使用反射机制，将硬解码器从jar包中加载。
            try {
                Class<?> decoder = loader
                                            .loadClass("org.velreren.android.hardwaredecode.MediaHardwareDecoder");
                DebugLog.log("HardWareDecodeInfos", decoder.toString());
                // newInstance needs an accessible no-argument constructor; a failure there or in
                // the cast is caught below and leaves profile at 0.
                MediaDecoder md = (MediaDecoder) decoder.newInstance();
                profile = md.getCapbility();
            } catch (Exception exception) {
                 exception.printStackTrace();
            }
        }
        return profile;
    }
}
