package com.garlavo.android.nlrouter.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.core.app.ActivityOptionsCompat;

import java.io.Serializable;
import java.util.ArrayList;

public class NLRouterData {

    /**
     * -1 means no transition; innerStartActivity overrides the transition only when both values
     * differ from -1.
     */
    private int         enterAnim                       = -1;
    private int         exitAnim                        = -1;

    private String      action                          = null;
    /**
     * Written by every with* setter and exposed through getBundle; a later put under the same key
     * replaces the earlier value.
     */
    private Bundle      bundle                          = new Bundle();
    /**
     * -1 means unset: innerStartActivity then keeps the Intent's own flags, adding only NEW_TASK
     * for a non-activity context.
     */
    private int         flags                           = -1;

    private ActivityOptionsCompat optionsCompat         = null;

    private String      mRouterHost;

    public NLRouterData(String routerHost) {
        mRouterHost = routerHost;
    }

    public NLRouterData withSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public NLRouterData withParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public NLRouterData withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public NLRouterData withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public NLRouterData withShort(String key, short value){
        bundle.putShort(key, value);
        return this;
    }

    public NLRouterData withInt(String key, int value){
        bundle.putInt(key, value);
        return this;
    }

    public NLRouterData withLong(String key, long value){
        bundle.putLong(key, value);
        return this;
    }

    public NLRouterData withDouble(String key, double value){
        bundle.putDouble(key, value);
        return this;
    }

    public NLRouterData withByte(String key, byte value){
        bundle.putByte(key, value);
        return this;
    }

    public NLRouterData withChar(String key, char value){
        bundle.putChar(key, value);
        return this;
    }

    public NLRouterData withCharSequence(String key, CharSequence value){
        bundle.putCharSequence(key, value);
        return this;
    }

    public NLRouterData withParcelableArray(String key, Parcelable[] paValue){
        bundle.putParcelableArray(key, paValue);
        return this;
    }

    public NLRouterData withParcelableArrayList(String key, ArrayList<? extends Parcelable> parcelableArrayList){
        bundle.putParcelableArrayList(key, parcelableArrayList);
        return this;
    }

    public NLRouterData withSparseParcelableArray(String key, SparseArray<? extends Parcelable> parcelableSparseArray){
        bundle.putSparseParcelableArray(key, parcelableSparseArray);
        return this;
    }

    public NLRouterData withIntegerArrayList(String key, ArrayList<Integer> integerArrayList){
        bundle.putIntegerArrayList(key, integerArrayList);
        return this;
    }

    public NLRouterData withStringArrayList(String key, ArrayList<String> stringArrayList){
        bundle.putStringArrayList(key, stringArrayList);
        return this;
    }

    public NLRouterData withCharSequenceArrayList(String key, ArrayList<CharSequence> charSequenceArrayList){
        bundle.putCharSequenceArrayList(key, charSequenceArrayList);
        return this;
    }

    public NLRouterData withByteArray(String key, byte[] byteArray){
        bundle.putByteArray(key, byteArray);
        return this;
    }

    public NLRouterData withShortArray(String key, short[] shortArray){
        bundle.putShortArray(key, shortArray);
        return this;
    }

    public NLRouterData withCharArray(String key, char[] charArray){
        bundle.putCharArray(key, charArray);
        return this;
    }

    public NLRouterData withFloatArray(String key, float[] floatArray){
        bundle.putFloatArray(key, floatArray);
        return this;
    }

    public NLRouterData withCharSequenceArray(String key, CharSequence[] charSequenceArray){
        bundle.putCharSequenceArray(key, charSequenceArray);
        return this;
    }

    public NLRouterData withBundle(String key, Bundle value){
        bundle.putBundle(key, value);
        return this;
    }

    /**
     * Applied after the start only when both values are set and the launching context is an
     * Activity.
     */
    public NLRouterData withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim  = exitAnim;
        return this;
    }

    /**
     * Replaces the whole flag set, which innerStartActivity then passes to Intent.setFlags.
     */
    public NLRouterData withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public NLRouterData withAction(String action) {
        this.action = action;
        return this;
    }
    /**
     * ORs into the current value. The unset value -1 has every bit set, so -1 | FLAG stays -1;
     * flags added this way take effect only after withFlags has stored a value other than -1.
     */
    public NLRouterData addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * A null argument is ignored and any earlier options stay in place.
     */
    public NLRouterData withOptionsCompat(ActivityOptionsCompat compat) {
        if (null != compat) {
            this.optionsCompat = compat;
        }
        return this;
    }

    public Bundle getOptionsBundle() {
        // Converts the options to a Bundle on each call; null means no options for startActivity
        // or startActivityForResult.
        return null == this.optionsCompat ? null : this.optionsCompat.toBundle();
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public String getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Start activity
     */
    public void navigation() {
        // Launches from the Application context held by NLRouter, so innerStartActivity adds
        // NEW_TASK; it throws InitException if NLRouter.init has not run.
        Uri uri = NLRouter.composeNavigationUri(mRouterHost, null, null);
        NLRouter.linkToActivity(NLRouter.getInstance().getContext(), uri, this, -1, false, null);
    }

    /**
     * Start activity from the given context.
     *
     * @param context
     */
    public void navigation(Context context) {
        Uri uri = NLRouter.composeNavigationUri(mRouterHost, null, null);
        NLRouter.linkToActivity(context, uri, this, -1, false, null);
    }

    /**
     * Start activity and report the routing result through the callback.
     *
     * @param context
     * @param callback
     * @return whether the routing succeeded
     */
    public Object navigation(Context context, NavigationCallback callback) {
        // The routing result is returned as a boxed Boolean; callback events follow the rules in
        // NLRouter.linkToActivity.
        Uri uri = NLRouter.composeNavigationUri(mRouterHost, null, null);
        return NLRouter.linkToActivity(context, uri, this, -1, false, callback);
    }

    /**
     * @param activity
     * @param requestCode
     */
    public void navigation(Activity activity, int requestCode) {
        navigation(activity, requestCode, null);
    }

    /**
     * @param activity
     * @param requestCode
     * @param callback
     */
    public void navigation(Activity activity, int requestCode, NavigationCallback callback) {
        // A requestCode above 0 starts through startActivityForResult on the given activity; 0 or
        // less starts normally.
        Uri uri = NLRouter.composeNavigationUri(mRouterHost, null, null);
        NLRouter.linkToActivity(activity, uri, this, requestCode, false, callback);
    }

}
