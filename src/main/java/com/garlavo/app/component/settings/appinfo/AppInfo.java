/*
 * Builds an ordered list of localized label and value pairs that describe the app build, the
 * device, the carrier and, when the "advInfo" config flag is on, location and token details. The
 * constructor fills the list once from the package manager, Build fields, DeviceManager,
 * SettingsUtil and the caller's arguments. getAppInfo hands out that list for display and for
 * composing an email. Rows appear in insertion order.
 */
package com.garlavo.app.component.settings.appinfo;

import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.getParam;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.garlavo.app.component.settings.SettingsUtil;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    private ArrayList<Pair<String, String>> mAppInfoList = new ArrayList();

    public AppInfo(Context context, String resolvedLocation, String channelId) {
        try {
            // If the package lookup fails, the stack trace is printed and the two version rows are
            // left out, so the list starts with the player-version row.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infoversion"), String.valueOf(packageInfo.versionCode));
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infobuildnumber"), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infoplayerversion"), "7.0.2-SNAPSHOT  (2.14.0-Jun.07.2021)");
        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infodeviceid"), DeviceManager.getDefault().getDeviceId());
        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infohardwaremodel"), Build.MODEL);
        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infomanufacturer"), Build.MANUFACTURER);
        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infosystemver"), "android_" + Build.VERSION.RELEASE);
        this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infocarrier"), SettingsUtil.Companion.getNetworkOperatorName(context));
        // Only with this flag set are the caller's resolvedLocation and channelId shown, plus the
        // looked-up location and the location-service state; without it the list holds at most
        // eight rows.
        if (ParseUtil.parseBoolean(getParam("nl.app.info", "advInfo"))) {
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infolocation"), SettingsUtil.Companion.getLocation(context));
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.inforlocation"), resolvedLocation);
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infodevicetoken"), channelId);
            // A status of 0 is shown as the localized "true"; any other value is shown as "false".
            boolean locationServiceEnabled = SettingsUtil.Companion.getLocationServicesStatus(context) == 0;
            this.addAppInfoToList(NLLocalization.getString("nl.appinfo.infolocationservice"), locationServiceEnabled ? NLLocalization.getString("nl.ui.true") : NLLocalization.getString("nl.ui.false"));
        }

    }

    List<Pair<String, String>> getAppInfo() {
        // Returns the backing list itself, so the adapter and the email body read exactly the rows
        // built here.
        return this.mAppInfoList;
    }

    private void addAppInfoToList(String name, String value) {
        this.mAppInfoList.add(new Pair(name, value));
    }
}
