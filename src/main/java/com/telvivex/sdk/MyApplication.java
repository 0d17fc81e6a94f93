/*
 * Stores the Application instance, its Resources and package name in static fields during onCreate
 * and sets up the Universal Image Loader singleton with default settings, letting other code reach
 * these without a Context; the static getters return null before onCreate runs.
 */
package com.telvivex.sdk;

import android.app.Application;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	private static MyApplication instance;
	private static Resources resources;
	private static String mMypackageName;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		resources = getResources();
		mMypackageName=getPackageName();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	
	public static MyApplication getMyApplication(){
	    return instance;
    }
	
	public static Resources getMyResources(){
	    return resources;
    }
	public static String getPName(){
	    return mMypackageName;
    }
	

}
