/*
 * Static helpers for building download paths and file names, extracting a URL's host, computing a
 * percentage and formatting an error code; none of them keeps any state.
 */
package org.velreren.android.video.controllerlayer.offlinedownloadjar;

public class SimpleUtils {
	private static final String DEFAULT_FILE_NAME_PREFIX = "file_";
	public static final String ROOT_FILE_PATH = "/";
	public static final String DEFAULT_DOWNLOAD_FILE_SUFFIX = ".mp4";
	public static final String APP_FILE_LABEL ="selfadation";
	public static final String DEFAULT_IMAGE_CACHE_LABEL ="IMAGECACHE";
	public static final String DOWNLOAD_VIDEO_LABEL ="VIDEO";
	
	/**
	 * Plain concatenation: "dir/" and "a.mp4" give "dir//a.mp4".
	 */
	public static String getDownloadFilePath(String directory, String fileName){
		return directory + "/" + fileName;
	}
	
	public static String getHost(String url)
	{
        int indexHttp = url.toLowerCase().indexOf("http://");
        int baseLength = "http://".length();
        int indexHttps = url.toLowerCase().indexOf("https://");
        if(indexHttps >= 0 && (indexHttp < 0 || indexHttps < indexHttp))
        {
            indexHttp = indexHttps;
            baseLength = "https://".length();
        }
        if(indexHttp < 0)
        {
            url = "http://" + url;
            indexHttp = 0;
        }
        url = url.substring(indexHttp + baseLength);
        int endIndex = url.indexOf("/");
        if(endIndex != -1){
        url = url.substring(0, endIndex);
        }
        endIndex = url.indexOf(":");
        if(endIndex != -1)
        {
            url = url.substring(0, endIndex);
        }
        return url;
    }
	
	public static String getDownloadFileName(String fileName){
		return fileName + DEFAULT_DOWNLOAD_FILE_SUFFIX;
	}

	/**
	 * Returns the last path segment without its query. When there is no "/" or it is the last
	 * character, the name is the prefix plus "_" plus the current milliseconds, giving a double
	 * underscore. Null or empty input gives "".
	 */
	public static String getFileName(String url) {
		String fileName  = "";
		if(!(url == null || "".equals(url))){
			int index = url.lastIndexOf("/");
			if (index == -1 || index == (url.length()-1)) {
				fileName  = DEFAULT_FILE_NAME_PREFIX + "_" + System.currentTimeMillis();
			}else {
				fileName  = url.substring(index+1);
				index = fileName.indexOf("?");
				if (index > -1) {
					fileName  = fileName.substring(0,index);
				}
		  }
		}
		return fileName;
	}
	
	/**
	 * Float division: 250 of 1000 gives 25.0, and a totalSize of 0 gives infinity or NaN.
	 */
	public static float calPercent(long currentLength,long totalSize){
		return 100.0f * (currentLength*1.0f) / (totalSize*1.0f);
	}
	
	/**
	 * Every status code takes the default branch, so 404 gives "errorCode:404".
	 */
	public static String httpErrorPrompt(int httpStatusCode){
		String error = null;
		switch(httpStatusCode){
		default:
			error = "errorCode:"+httpStatusCode;
			break;
		}
		return error;
	}
}
