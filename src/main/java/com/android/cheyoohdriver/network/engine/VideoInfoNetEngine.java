/*
 * Fetches video data for one car type and subject pair from the server, falling back to a cached
 * copy. getNetData sets the cache URL once and asks for data from timestamp 0 when no cache file
 * exists yet. It then calls getServerData when the network is up and getCacheData otherwise.
 * getServerData parses into the shared mResultData, falls back to the cache on a parse failure,
 * and on success stores a fresh download in the cache file. The params map must be set through
 * setParams before getNetData runs, since getNetData may write into it.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class VideoInfoNetEngine extends BaseNetEngine {

    private static final String CMD = "driver_videos";
    /**
     * Both defaults are overwritten by the constructor; the pair keys the result data and the
     * timestamp that getCacheData resets.
     */
    private int mCarType = 0;
    private int mSubject = 2;
    private Context mContext;
    private Map<String, String> params;
    public VideoInfoNetEngine(Context context, int carType, int subject) {
        mHttpMethod = 0;
        mContext = context;
        mCarType = carType;
        mSubject = subject;
        // The result data gets the same context, car type and subject, so parsing and timestamp
        // storage apply to this one pair.
        mResultData = new VideoInfoResultData(context, mCarType, mSubject);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    public boolean getNetData(Context context) {
        // get the url
        if (mCacheStrategy.isCacheable() && mCacheStrategy.getUrl() == null) {
            // The URL is only filled in while the strategy has none, so later calls reuse the
            // first URL it got.
            mCacheStrategy.setUrl(getHttpUrl(context));
        }

        // no cache file yet, so ask for everything from timestamp 0
        File cacheFile = mCacheStrategy.getCacheFile();
        // A null cache file is handled the same as a missing one.
        if (cacheFile == null || !cacheFile.exists()) {
            params.put("timestamp", String.valueOf(0));
        }
        // Only network availability picks the path here; getCacheData still checks the cache
        // strategy itself before reading.
        if(NetTools.isNetworkAvailable(mContext))
         return getServerData();
        else
        	return getCacheData();
    }

    private boolean getServerData() {
        boolean result = true;
        long stime = System.currentTimeMillis();
        InputStream inputStream = doHttpDownload(mContext);
        long etime = System.currentTimeMillis();
        LogUtil.e("read net use  time ", (etime - stime) + "");

        // parse the server data
        if (!mResultData.parseData(inputStream)) {
            closeStream(inputStream);
            result = getCacheData();
        } else {
            closeStream(inputStream);
            // cache the server data
            mCacheStrategy.saveContentToCacheFile(doHttpDownload(mContext));
            result = true;
        }
        return result;

    }

    private boolean getCacheData (){
        InputStream inputStream = null;
        boolean result = true;
        // The cache file is read only when caching is on and the strategy reports no need for
        // network; a FileNotFoundException is printed and leaves the stream null.
        if (mCacheStrategy.isCacheable() && !mCacheStrategy.isNeedToDoNetWork()) {

            try {
                long lstime = System.currentTimeMillis();
                inputStream = mCacheStrategy.getInputStreamFromCahceFile();
                long letime = System.currentTimeMillis();
                LogUtil.e("read file use  time ", (letime - lstime) + "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(!mResultData.parseData(inputStream)){
        	// Resetting the saved timestamp to "0" together with deleting the cache puts the next
        	// request in the same no-cache-file state that getNetData checks for.
        	Prefs.saveTimestamp(mContext, mCarType, mSubject, "0");
            // the cache is unusable, drop it
            closeStream(inputStream);
            mCacheStrategy.deleteCahceFile();
            result = false;
          }else{
            closeStream(inputStream);
            result = true;
          }
        return result;
    }

    /**
     * Null streams are skipped and close failures are only printed, so every path can call this
     * with whatever stream it holds.
     */
    private void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getParams(Context context) {
        return params;
    }

    /**
     * Replaces the map that getParams returns; getNetData adds its timestamp entry to this same
     * map.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
