/*
 * Routes URIs to activities and fragments through static host tables. The tables are filled once
 * by RouterInit, which is looked up by name on the first routing call. linkToActivity decodes the
 * URI, lets the Application rewrite or veto it, and picks the host's mapping or a default one. It
 * then starts the target on the main thread with extras built by the mapping. linkToFragment posts
 * fragment routing to the main thread, or queues it while the router is inactive;
 * setRouterActive(true) replays the queue. Each start records whether it came from an intent, so
 * preFinish can open the mapping's parent host; init(Application, String) must run first.
 */
package com.garlavo.android.nlrouter.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLRouter {

    public static final String TAG = "NLRouter-1.0.6";

    /**
     * Bundle key under which innerLinkToFragment stores the mapping's menu title key before
     * handing the bundle to the fragment callback.
     */
    public static final String s_NLROUTER_KEY_MENU_TITLE_KEY = "com.garlavo.android.nlrouter.api.NLRouter.s_NLROUTER_KEY_MENU_TITLE_KEY";

    /**
     * Host whose activity mapping linkToActivity falls back to when the URI's host has no mapping
     * of its own.
     */
    public static final String s_NLROUTER_DEFAULT_HOST        = "router_default_host";

    public static final String s_NLROUTER_BUNDLE_KEY_FULL_URI = "router_full_uri";
    public static final String s_NLROUTER_BUNDLE_KEY_HOST     = "router_host";
    public static final String s_NLROUTER_BUNDLE_KEY_PATH     = "router_path";

    /**
     * Holds the arguments of a linkToFragment call made while the router is inactive; run calls
     * innerLinkToFragment directly, on whichever thread drains the queue in
     * processPendingRoutingJobs.
     */
    private static class FragmentRoutingJob implements Runnable {

        private FragmentManager             fragmentManager;
        private Uri                         uri;
        private INLFragmentRoutingCallback  callback;
        private boolean                     linkFromActivity;

        FragmentRoutingJob(FragmentManager fragmentManager, Uri uri, INLFragmentRoutingCallback callback, boolean linkFromActivity) {
            this.fragmentManager        = fragmentManager;
            this.uri                    = uri;
            this.callback               = callback;
            this.linkFromActivity       = linkFromActivity;
        }

        @Override
        public void run() {
            innerLinkToFragment(fragmentManager, uri, callback, linkFromActivity);
        }
    }

    /**
     * Per target activity class: whether its latest start came from an intent, and the parent host
     * from its mapping. innerStartActivity writes it and preFinish reads it.
     */
    private static class ActivityRoutingStatus {

        boolean isActivityLinkedByDeepLink;
        String  parentActivityHost;

        ActivityRoutingStatus(boolean isActivityLinkedByDeepLink, String parentActivityHost) {
            this.isActivityLinkedByDeepLink = isActivityLinkedByDeepLink;
            this.parentActivityHost         = parentActivityHost;
        }
    }

    /**
     * Optional hook that the four-argument linkToActivity uses to build NLRouterData from the uri;
     * it is an instance field, so it is reached through getInstance.
     */
    private INLRouterTransformUriToEntryInterceptor     mINLRouterTransformUriToEntryInterceptor;

    /**
     * Activity mappings keyed by host; the first registration for a host wins and later
     * mapActivity calls for that host are ignored.
     */
    private static HashMap<String, Mapping> mActivityMappings                           = new HashMap<>();

    /**
     * Fragment mappings are split by the isMaster flag, so one host can map to a different
     * fragment in each table.
     */
    private static HashMap<String, Mapping> mMasterFragmentMappings                     = new HashMap<>();
    private static HashMap<String, Mapping> mChildFragmentMappings                      = new HashMap<>();

    /**
     * Fragment routing jobs queued while the router is inactive; adding and draining both happen
     * under LOCK.
     */
    private static volatile ArrayList<Runnable> mPendingRoutingJobs                     = new ArrayList<>();
    private static final Object                 LOCK                                    = new Object();

    /**
     * Keyed by activity class, so all starts of one class share a single status entry.
     */
    private static ArrayMap<Class<? extends Activity>, ActivityRoutingStatus> mActivityRoutingStatusMap = new ArrayMap<>();

    /**
     * Starts true, so linkToFragment posts immediately until setRouterActive(false) is called.
     */
    private static volatile boolean             mIsRouterActive                         = true;

    /**
     * Set only after RouterInit.init() returns without throwing; every routing entry point checks
     * it through smartInit.
     */
    private static volatile boolean             mIsRouterMapInit                        = false;
    private static volatile NLRouter                    instance                                = null;
    private Context     mContext;

    private NLRouter(Application application){
        mContext = application;
    }

    public Context getContext() {
        return mContext;
    }

    private static String                       mAppScheme;

    public interface INLFragmentRoutingCallback {

        /**
         *
         * @param fragmentClass
         * @param extras
         * @param fragment
         *
         *      指定的fragment是否已经创建好
         *          fragment != null
         *          替换已经存在的fragment
         *
         *          fragment == null
         *          创建fragment，实例化并添加到Activity上
         *
         * @return true -->  consumed
         *         false --> not consumed
         */
        boolean onFragmentRouting(@Nullable Class<? extends Fragment> fragmentClass, @Nullable Bundle extras, @Nullable Fragment fragment);
    }

    /**
     * Stores the scheme used by composeNavigationUri and replaces any previous instance. It must
     * run before getInstance, which the four-argument linkToActivity and NLRouterData.navigation()
     * call.
     */
    public static synchronized void init(Application application, String appScheme){
        mAppScheme  = appScheme;
        instance    = new NLRouter(application);
    }

    /**
     * 获取自定义appScheme
     */
    public String getAppScheme() {
        return mAppScheme;
    }

    /**
     * Throws InitException until init(Application, String) has run.
     */
    public static NLRouter getInstance() {

        if (instance != null) {
            return instance;
        }

        throw new InitException("ARouterCore::Init::Invoke init(context) first!");
    }

    /**
     * Loads the route tables ahead of time; the routing methods do the same on their own through
     * smartInit.
     */
    public void init() {
        smartInit();
    }

    /**
     * Runs the table registration at most once per success. Any exception is swallowed and leaves
     * mIsRouterMapInit false, so the next routing call tries again.
     */
    private static void smartInit() {

        if (mIsRouterMapInit)
            return;

        try {
            // Loaded by name, so a missing class ends as a caught ClassNotFoundException and the
            // tables stay empty.
            Class routerInitClass = Class.forName("com.garlavo.android.nlrouter.api.RouterInit");
            INLRouterInit routerMapper = (INLRouterInit) routerInitClass.newInstance();
            routerMapper.init();
            mIsRouterMapInit = true;
        } catch (Exception e) {
            return;
        }
    }

    public static void mapActivity(String host, Class<? extends Activity> targetActivityClass, ArrayMap<String, String> pathExtraRules) {

        Mapping mapping = mActivityMappings.get(host);

        if (mapping != null) {
            return;
        }

        mapping = new Mapping(host, targetActivityClass, null, pathExtraRules);
        mActivityMappings.put(host, mapping);
    }

    /**
     * The parentActivityHost is copied into ActivityRoutingStatus when the activity is first
     * started, and preFinish later routes to that host.
     */
    public static void mapActivity(String host, Class<? extends Activity> targetActivityClass, ArrayMap<String, String> pathExtraRules, String parentActivityHost) {

        Mapping mapping = mActivityMappings.get(host);

        if (mapping != null) {
            return;
        }

        mapping = new Mapping(host, targetActivityClass, null, pathExtraRules, null, parentActivityHost);
        mActivityMappings.put(host, mapping);
    }

    /**
     * isMaster selects the table; a mapping made here has no menu title key.
     */
    public static void mapFragment(String host, Class<? extends Fragment> targetFragmentClass, ArrayMap<String, String> pathExtraRules, boolean isMaster) {

        Mapping mapping;

        if (isMaster) {
            mapping = mMasterFragmentMappings.get(host);

            if (mapping != null) {
                return;
            }

            mapping = new Mapping(host, null, targetFragmentClass, pathExtraRules);
            mMasterFragmentMappings.put(host, mapping);
        } else {
            mapping = mChildFragmentMappings.get(host);

            if (mapping != null) {
                return;
            }

            mapping = new Mapping(host, null, targetFragmentClass, pathExtraRules);
            mChildFragmentMappings.put(host, mapping);
        }
    }

    /**
     * menuTitleKey is kept in the Mapping, and the routed bundle carries it under
     * s_NLROUTER_KEY_MENU_TITLE_KEY.
     */
    public static void mapFragment(String host, Class<? extends Fragment> targetFragmentClass, ArrayMap<String, String> pathExtraRules, String menuTitleKey, boolean isMaster) {

        Mapping mapping;

        if (isMaster) {

            mapping = mMasterFragmentMappings.get(host);

            if (mapping != null) {
                return;
            }

            mapping = new Mapping(host, null, targetFragmentClass, pathExtraRules, menuTitleKey, null);
            mMasterFragmentMappings.put(host, mapping);

        } else {

            mapping = mChildFragmentMappings.get(host);

            if (mapping != null) {
                return;
            }

            mapping = new Mapping(host, null, targetFragmentClass, pathExtraRules, menuTitleKey, null);
            mChildFragmentMappings.put(host, mapping);
        }
    }

    /**
     * Looks up by host alone, without checking the uri path against the mapping.
     */
    public Mapping getActivityMappingByRouter(String host) {
        return mActivityMappings.get(host);
    }

    /**
     * 设置路由Active状态
     *
     * 由非Active切换为Active时，会执行暂存的Fragment路由任务
     * @see #linkToFragment(FragmentManager, Uri, INLFragmentRoutingCallback, boolean)
     */
    public static void setRouterActive(boolean active) {

        // The queue is drained before the flag turns true, on the calling thread; the jobs run
        // synchronously instead of being posted. Example: setRouterActive(false), two
        // linkToFragment calls (two jobs queued), then setRouterActive(true): both run in order
        // and the list is cleared. Passing true while already active does nothing.
        if (active && !mIsRouterActive) {
            processPendingRoutingJobs();
        }

        mIsRouterActive = active;
    }

    /**
     * Decodes the uri string up to its query and parses it again. For example "%2F" becomes "/",
     * which can change how the path is split afterwards. The query stays encoded, as each of its
     * values is decoded when the extras are read, so an encoded "&", "=" or "/" stays in its value.
     */
    private static Uri decodeUriIfNeeded(Uri uri) {

        if (uri == null) {
            return uri;
        }

        String schemeSpecificPart = uri.toString();
        int    queryStart         = uri.getEncodedQuery() == null ? schemeSpecificPart.length() : schemeSpecificPart.indexOf('?');
        schemeSpecificPart        = Uri.decode(schemeSpecificPart.substring(0, queryStart)) + schemeSpecificPart.substring(queryStart);

        return Uri.parse(schemeSpecificPart);
    }

    /**
     * requestCode -1 means a plain start, because innerStartActivity uses startActivityForResult
     * only when requestCode > 0.
     */
    public static boolean linkToActivity(Context context, Uri uri, boolean isLinkFromIntent) {
        return linkToActivity(context, uri, -1, isLinkFromIntent);
    }

    /**
     * NLRouterData comes from the transform interceptor when one is set, otherwise null; no
     * NavigationCallback is passed.
     */
    public static boolean linkToActivity(Context context, Uri uri, int requestCode, boolean isLinkFromIntent) {
        NLRouterData data = null;
        INLRouterTransformUriToEntryInterceptor dataInterceptor = NLRouter.getInstance().getINLRouterUnifyDataInterceptor();

        if (dataInterceptor != null) {
            data = dataInterceptor.transformUriToEntry(context, uri);
        }

        return linkToActivity(context, uri, data, requestCode, isLinkFromIntent, null);
    }

    /**
     * Steps run in this order: load the tables, decode, apply the global interceptor, look up the
     * host, then fall back. A true result means the start was scheduled on the main thread, not
     * that the activity is already showing.
     */
    public static boolean linkToActivity( Context context, Uri uri, NLRouterData nlRouterData,
                                          int requestCode, boolean isLinkFromIntent, NavigationCallback callback) {

        smartInit();

        uri = decodeUriIfNeeded(uri);

        INLRouterInterceptor interceptor = getGlobalInterceptor(context);

        if (interceptor != null) {
            // The interceptor may return a different uri, and its host then drives the lookup. A
            // null return vetoes routing and reports onInterrupt with a null uri.
            uri = interceptor.onPreRouting(context, uri, nlRouterData, isLinkFromIntent);
            if (uri == null) {
                if (callback != null) {
                    callback.onInterrupt(null, nlRouterData, isLinkFromIntent);
                }
                return false;
            }
        }

        String uriString = uri.toString();
        String host      = uri.getHost();

        // The host is mapped and matched: start it. It is mapped but unmatched and isDefault():
        // route through that same mapping. It is mapped but unmatched and not default: onLost and
        // false. It is unmapped: use the s_NLROUTER_DEFAULT_HOST mapping if one exists.
        Mapping mapping        = mActivityMappings.get(host);
        Mapping defaultMapping = null;

        if (mapping != null) {

            boolean isMatched = mapping.isMatched(uriString);

            if (isMatched) {
                return innerStartActivity(context, mapping, uri, uriString, nlRouterData, requestCode, isLinkFromIntent, callback, false);
            }

            // an unmatched path falls back to its own host mapping when that mapping is the default one
            if (mapping.isDefault()) {
                defaultMapping = mapping;
            }

        } else {
            defaultMapping = mActivityMappings.get(s_NLROUTER_DEFAULT_HOST);
        }

        // onLost fires only when there is no fallback. A default route fires neither onLost nor
        // onArrival, since innerStartActivity skips onArrival when doDefaultRoute is true.
        if (callback != null && defaultMapping == null) {
            callback.onLost( uri, nlRouterData, isLinkFromIntent);
        }

        if (defaultMapping != null) {
            // This returns false only when the default mapping has no target activity; the method
            // then returns false without calling onLost.
            boolean routable = innerStartActivity(context, defaultMapping, uri, uriString, nlRouterData, requestCode, isLinkFromIntent, callback, true);

            if (routable) {
                return true;
            }
        }

        return false;
    }

    /**
     * 用于 Fragment 路由链接跳转
     *
     * 场景一: 当Activity 包含 多个 {@link Fragment}, 其中有一个 masterFragment 管理 N个 childrenFragment，
     * 如果需要从外部唤起指定的Fragment时，可以通过此API去完成请求，router-ui层处理好对应的逻辑是否需要创建对应的Fragment或跳转已有的
     * Fragment 到Top，并将bundle，FragmentManager传入指定的Fragment
     *
     * 注意：!!!!
     *      如果需要使用此种场景，请确保fragmentManager，className，args，传入的正确性
     */
    public static void linkToFragment(final FragmentManager fragmentManager, final Uri uri, final INLFragmentRoutingCallback callback, final boolean isMaster) {

        synchronized (LOCK) {

            if (mIsRouterActive) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        innerLinkToFragment(fragmentManager, uri, callback, isMaster);
                    }

                });

            } else {
                mPendingRoutingJobs.add( new FragmentRoutingJob(fragmentManager, uri, callback, isMaster) );
            }
        }
    }


    /**
     * 用于在Activity.finish()之前调用，便于判断这个Activity之前是否是通过Deeplink形式来打开的，如果是的话，去打开其父Activity。
     *
     * @param activity
     */
    public static void preFinish(Activity activity) {
        // The status is looked up by the finishing activity's class; the flag is cleared before
        // routing, so the parent is opened only once per deep-link start.
        ActivityRoutingStatus activityRoutingStatus = mActivityRoutingStatusMap.get(activity.getClass());
        if (activityRoutingStatus != null && activityRoutingStatus.isActivityLinkedByDeepLink) {
            if (!TextUtils.isEmpty(activityRoutingStatus.parentActivityHost)) {
                activityRoutingStatus.isActivityLinkedByDeepLink = false;
                NLRouter.linkToActivity(activity, composeNavigationUri(activityRoutingStatus.parentActivityHost, null, null), false);
            }
        }
    }

    /**
     * 调用者请保证对queryExtras的正确性
     */
    public static Uri composeNavigationUri(final String host, final String path, final ArrayMap<String, String> queryExtras) {

        StringBuilder connector = new StringBuilder(mAppScheme).append("://").append(host);

        if (!TextUtils.isEmpty(path)) {
            connector.append("/").append(path);
        }

        if (queryExtras != null && queryExtras.size() > 0) {

            connector.append("?");

            for (Map.Entry<String, String> entry : queryExtras.entrySet()) {
                if (entry == null) {
                    continue;
                }

                connector.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
        }

        String uriStr = connector.toString();

        // After a non-empty map the loop always leaves a trailing '&'; an empty or null map adds
        // no '?' at all.
        if (uriStr.endsWith("?") || uriStr.endsWith("&")) {
            uriStr = uriStr.substring(0, uriStr.length() - 1);
        }

        return Uri.parse(uriStr);
    }

    /**
     * Builds the same Intent a matched route would, without starting it. There is no decoding, no
     * interceptor, no default fallback and no status record; it returns null when the host is
     * unmapped or unmatched.
     */
    public static Intent resolve(Context context, Uri uri) {

        smartInit();

        String host = uri.getHost();
        String full = uri.toString();

        Mapping mapping  = mActivityMappings.get(host);

        if (mapping != null) {

            boolean isMatched = mapping.isMatched(full);

            if (isMatched) {

                Intent intent = new Intent();
                intent.setClass(context, mapping.getTargetActivity());
                intent.setData(uri);
                Bundle parsedExtras = mapping.parseExtras(null, full);
                intent.putExtras(parsedExtras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                return intent;
            }
        }

        return null;
    }

    private static boolean innerStartActivity( final Context context, final Mapping mapping, final Uri uri, final String full,
                                                final NLRouterData nlRouterData, final int requestCode, final boolean isLinkFromIntent,
                                                final NavigationCallback callback, final boolean doDefaultRoute) {

        // A fragment-only mapping has no activity class, so nothing is scheduled and false is
        // returned.
        final Class<? extends Activity> activityClass = mapping.getTargetActivity();

        if (activityClass == null) {
            return false;
        }

        final Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.setData(uri);
        Bundle parsedExtras = mapping.parseExtras(nlRouterData, full);
        intent.putExtras(parsedExtras);

        // -1 means unset. Any other value replaces the intent's flags; a non-activity context
        // still adds NEW_TASK.
        final int    itFlags      = (nlRouterData != null) ? nlRouterData.getFlags() : -1;

        if (-1 != itFlags) {
            intent.setFlags(itFlags);
        }
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (nlRouterData != null) {
            String action  = nlRouterData.getAction();

            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
        }

        // Runs inline when already on the main thread, otherwise it is posted, so the true
        // returned below comes before the start.
        runInMainThread(new Runnable() {

            @Override
            public void run() {
                // With requestCode > 0 and a context that is not an Activity, only an error is
                // logged; the status is still recorded and onArrival still fires.
                if (requestCode > 0) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(
                                (Activity) context,
                                intent,
                                requestCode,
                                nlRouterData != null ? nlRouterData.getOptionsBundle() : null
                        );
                    } else {
                        Log.e(TAG, "Must use [navigation(activity, ...)] to support [startActivityForResult]");
                    }

                } else {
                    ActivityCompat.startActivity(
                            context,
                            intent,
                            nlRouterData != null ? nlRouterData.getOptionsBundle() : null
                    );
                }

                // The transition applies only when both animations are set (not -1) and the
                // context is an Activity.
                if (nlRouterData != null && -1 != nlRouterData.getEnterAnim() && -1 != nlRouterData.getExitAnim() && context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(nlRouterData.getEnterAnim(), nlRouterData.getExitAnim());
                }

                // The parent host is captured when the class is first started; later starts of the
                // same class only overwrite the deep-link flag.
                ActivityRoutingStatus activityRoutingStatus = mActivityRoutingStatusMap.get(mapping.getTargetActivity());
                if (activityRoutingStatus == null) {
                    mActivityRoutingStatusMap.put(mapping.getTargetActivity(), new ActivityRoutingStatus(isLinkFromIntent, mapping.getParentActivityHost()));
                } else {
                    activityRoutingStatus.isActivityLinkedByDeepLink = isLinkFromIntent;
                }

                if (callback != null && !doDefaultRoute) {
                    callback.onArrival( uri, nlRouterData, isLinkFromIntent);
                }
            }

        });

        return true;
    }

    /**
     * Returns without calling the callback when fragmentManager is null or the matched mapping has
     * no fragment class. Otherwise exactly one callback call reports the outcome, apart from the
     * retry after an exception below.
     */
    private static void innerLinkToFragment(final FragmentManager fragmentManager, final Uri uri, final INLFragmentRoutingCallback callback, final boolean isMaster) {

        if (fragmentManager == null) {
            return;
        }

        smartInit();

        boolean           isCreated = false;
        Fragment          fragment  = null;
        List<Fragment>    fragments = fragmentManager.getFragments();
        Class<? extends Fragment> fragmentClass = null;

        String full       = uri.toString();
        String host       = uri.getHost();

        Mapping mapping   = isMaster ? mMasterFragmentMappings.get(host) : mChildFragmentMappings.get(host);

        if (mapping != null) {

            boolean isMatched = mapping.isMatched(full);

            if (isMatched) {

                fragmentClass = mapping.getTargetFragment();
                Bundle bundle = null;

                if (fragmentClass == null) {
                    return;
                }

                // The match is by exact class equality and the first one wins; instances of
                // subclasses are not treated as created.
                if (fragments != null && !fragments.isEmpty()) {

                    for (Fragment temp : fragments) {

                        if (temp != null) {

                            if (fragmentClass.equals(temp.getClass())) {
                                isCreated = true;
                                fragment  = temp;
                                break;
                            }
                        }

                    }
                }

                bundle = mapping.parseExtras(null, full);

                if (!TextUtils.isEmpty(mapping.getFragmentMenuTitleKey())) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString(s_NLROUTER_KEY_MENU_TITLE_KEY, mapping.getFragmentMenuTitleKey());
                }

                // An existing fragment gets its own class and instance; otherwise the callback
                // receives the class and a null fragment so it can create one.
                if (isCreated) {
                    callback.onFragmentRouting(fragment.getClass(), bundle, fragment);
                    return;
                } else {
                    try {
                        callback.onFragmentRouting(fragmentClass, bundle, fragment);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The all-null call signals that no mapping matched, or that creating the fragment threw.
        callback.onFragmentRouting(null, null, null);
    }

    /**
     * isEmpty is checked before and again inside the lock. Jobs run in queue order on the calling
     * thread while LOCK is held, so concurrent linkToFragment calls wait until the drain finishes.
     */
    private static void processPendingRoutingJobs() {

        if (mPendingRoutingJobs.isEmpty()) {
            return;
        }

        synchronized (LOCK) {

            if (mPendingRoutingJobs.isEmpty()) {
                return;
            }

            for (Runnable runnable : mPendingRoutingJobs) {
                runnable.run();
            }

            mPendingRoutingJobs.clear();
        }
    }

    /**
     * Only an Application that itself implements INLRouterInterceptor acts as the global
     * interceptor.
     */
    private static INLRouterInterceptor getGlobalInterceptor(Context context) {

        if (context.getApplicationContext() instanceof INLRouterInterceptor) {
            return (INLRouterInterceptor) context.getApplicationContext();
        }

        return null;
    }

    public void setINLRouterUnifyDataInterceptor(INLRouterTransformUriToEntryInterceptor INLRouterTransformUriToEntryInterceptor) {
        this.mINLRouterTransformUriToEntryInterceptor = INLRouterTransformUriToEntryInterceptor;
    }

    public INLRouterTransformUriToEntryInterceptor getINLRouterUnifyDataInterceptor() {
        return mINLRouterTransformUriToEntryInterceptor;
    }

    public NLRouterData build(String routerHost) {
        return new NLRouterData(routerHost);
    }

    private static void runInMainThread(Runnable runnable) {

        // Compares the main looper's thread with the current thread to decide between running
        // inline and posting.
        boolean isRunInMainThread = android.os.Looper.getMainLooper().getThread() == Thread.currentThread();

        if (!isRunInMainThread) {

            new Handler(Looper.getMainLooper()).post(runnable);

        } else {
            runnable.run();
        }
    }

}
