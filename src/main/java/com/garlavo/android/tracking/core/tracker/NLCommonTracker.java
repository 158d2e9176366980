/*
 * Sends tracking maps to a JavaScript layer in two ways. dispatchJS wraps the maps in JSRequest
 * objects built from getJsPath, with this object as the result delivery, and after an optional
 * interceptor veto queues them on an attached JSDispatcher. The execJs* methods instead call a
 * JSEngine module synchronously on the main thread, and that engine and module are created on
 * first use. The tracker counts as enabled only once attachJSDispatcher has supplied a dispatcher;
 * before that, dispatches are dropped and getJSSettings is empty. Subclasses provide
 * newMediaTracker and may override composeTrackingParams and the empty lifecycle hooks.
 */
package com.garlavo.android.tracking.core.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.garlavo.android.tracking.core.NLTracker;
import com.garlavo.android.tracking.core.TrackingInterceptor;
import com.garlavo.android.tracking.core.bean.TrackItemImpl;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.js.JSEngine;
import com.garlavo.android.tracking.js.JSModule;
import com.garlavo.android.tracking.js.JSModuleSourceProvider;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.android.tracking.js.NativeObjectUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

public abstract class NLCommonTracker implements NLTracker ,JSDispatcher.JSResultDelivery {
	/**
	 * The Builder keeps getApplicationContext() rather than the context it is given.
	 */
	public static class Builder {

		public final Context applicationContext;

		public Builder(Context context) {
			this.applicationContext = context.getApplicationContext();
		}
	}

	/**
	 * This field is null until attachJSDispatcher is called, and isEnabled depends only on it.
	 */
	private JSDispatcher mJSDispatcher;
	private final static String TAG = "NLCommonTracker";

    protected final Context mApplicationContext;

	protected TrackingInterceptor mInterceptor;


	public NLCommonTracker(Context appContext, TrackingInterceptor interceptor) {
		mApplicationContext = appContext;
		mInterceptor = interceptor;
	}

	public void onActivityCreated(Activity activity) {
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityDestroyed(Activity activity) {
	}

	public void onApplicationStart() {
	}

	public void onApplicationStop() {
	}

	public void onApplicationInForeground() {
	}

	public void onApplicationInBackground() {
	}



	public void attachJSDispatcher(JSDispatcher jsDispatcher) {
		mJSDispatcher = jsDispatcher;
	}

	/**
	 * The base version returns the map unchanged. It is applied by both exec*Track methods, and by
	 * execJsFunction when appending is requested.
	 */
	protected Map<String, Object> composeTrackingParams(
			Map<String, Object> params) {
		return params;
	}

	public JSRequest newJSTrack(Map<String, Object> params) {
		return JSRequest.newTrack(getJsPath(), params, this);
	}

	public JSRequest newJSTrackMedia(Map<String, Object> params) {
		return JSRequest.newTrackMedia(getJsPath(), params, this);
	}

	@Override
	public boolean isEnabled() {
		return mJSDispatcher != null;
	}

	@Override
	public void trackPage(NLTrackingPageParams page) {
		track(page);
	}

	@Override
	public void trackEvent(NLTrackingEventParams event) {
		track(event);
	}

	@Override
	public void trackMedia(NLTrackingMediaParams media) {
		//TO Override
	}

	@Deprecated
	public NLBaseMediaTracker newCollectorExecutor() {
		return newMediaTracker();
	}

	public abstract NLBaseMediaTracker newMediaTracker();

	/**
	 * The steps run in order: the enabled check, then the interceptor, where a null result vetoes
	 * the request, then queueing on the dispatcher.
	 */
	public void dispatchJS(JSRequest request) {
		if (!isEnabled())
			return;

		if (mInterceptor != null) {
			if (mInterceptor.intercept(TrackItemImpl.from(request, this)) == null) {
				return;
			}
		}

		mJSDispatcher.addRequest(request);
	}

	public void dispatchJSTrack(Map<String, Object> params){
		dispatchJS(newJSTrack(params));
	}

	public void dispatchJSTrackMedia(Map<String, Object> params){
		dispatchJS(newJSTrackMedia(params));
	}

	public String execJsFunction(String name, Map<String, Object> params) {
		return execJsFunction(name, params, false);
	}

	private JSEngine mJSEngine;

	private JSModule mJSModule;

	/**
	 * This throws IllegalStateException naming the caller whenever it is not on the main looper.
	 */
	private void checkMainThread(String methodName) {
		if(!isInMainThread()){
			throw new IllegalStateException(methodName+" must be called in main thread!");
		}
	}

	/**
	 * Null params are replaced by an empty map only when global parameters are appended; otherwise
	 * null is passed through to the JS call. The method returns null if the module cannot be
	 * loaded.
	 */
	public String execJsFunction(String name, Map<String, Object> params, boolean appendGlobalTrackingParams) {
		NLTrackerLog.d(TAG, "Call execJsFunction, js function name " + name + ", js arg: " + (params == null? "": params.toString())
				+ ", appendGlobalTrackingParams: " + appendGlobalTrackingParams);
		checkMainThread("execJsFunction");
		if (!prepareMainThreadJsEngine()) {
			return null;
		}
		if (appendGlobalTrackingParams) {
			if (params == null) {
				params = new HashMap<>(0);
			}
			params = composeTrackingParams(params);
		}
		Object result = mJSModule.call(name, params);
		return resultToString(result);
	}

	/**
	 * Params must be non-null because they are logged with toString before anything else runs. The
	 * method returns null when the engine cannot be prepared.
	 */
	public Map<String, String> execJsTrackFunction(Map<String, Object> params) {
		NLTrackerLog.d(TAG, "call execJsTrackFunction, params: "+params.toString());

		checkMainThread("execJsTrackFunction");
		if(!prepareMainThreadJsEngine()){
			return null;
		}
		Object result = mJSModule.call("track", composeTrackingParams(params));
		return JSTrackingModule.generateResult(result);

	}

	public Map<String, String> execJsTrackMediaFunction(Map<String, Object> params) {
		NLTrackerLog.d(TAG, "call execJsTrackMediaFunction, params: " + params.toString());

		checkMainThread("execJsTrackMediaFunction");
		if (!prepareMainThreadJsEngine()) {
			return null;
		}

		Object result = mJSModule.call("trackMedia", composeTrackingParams(params));
		return JSTrackingModule.generateResult(result);
	}

	/**
	 * This compares the main looper with the calling thread's looper, which is null on threads
	 * that have no looper.
	 */
	protected boolean isInMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * The engine is created once and kept. If require throws, the module stays null, so the next
	 * call retries the load.
	 */
	protected boolean prepareMainThreadJsEngine() {
		checkMainThread("prepareMainThreadJsEngine");
		if (mJSEngine == null) {
			mJSEngine = new JSEngine(new JSModuleSourceProvider(mApplicationContext));
		}
		if(mJSModule==null){
			try {
				mJSModule = mJSEngine.require(getJsPath());
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * NativeObject results become a JSON object string and NativeArray results a JSON array
	 * string. Any other value uses toString, and null stays null.
	 */
	private String resultToString(Object o) {
		String result = null;
		if (o instanceof NativeObject) {
			result = NativeObjectUtils.toJsonObject((NativeObject) o).toString();
		} else if (o instanceof NativeArray) {
			result = NativeObjectUtils.toJsonArray((NativeArray) o).toString();
		} else if(o!=null){
			result = o.toString();
		}
		return result;
	}

	public Context getAppContext() {
		return mApplicationContext;
	}

	/**
	 * When no dispatcher is attached, this returns an empty map rather than null.
	 */
	public Map<String, String> getJSSettings() {
		if (!isEnabled()) {
			return Collections.emptyMap();
		}
		return mJSDispatcher.getJSSettings(getJsPath());
	}
}
