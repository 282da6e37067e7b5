/*
 * Application startup that registers itself as the shared instance, sets the log level from
 * Constant.PRINT_LOG (DEBUG when true, ERROR otherwise) and initializes storage under the name
 * "gather1"; the database hook does nothing.
 */
package com.melvanix.gather1;

import android.util.Log;

import com.melvanix.gatherlibrary.BaseApplication;
import com.melvanix.gatherlibrary.utils.Logger;
import com.melvanix.gatherlibrary.utils.StorageUtil;

public class GatherApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        if(Constant.PRINT_LOG){
            Logger.setLogLevel(Log.DEBUG);
        }else{
            Logger.setLogLevel(Log.ERROR);
        }
        StorageUtil.initialize("gather1");

    }

    @Override
    public void openOrCreateDatabase() {
    }



}
