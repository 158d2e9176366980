/*
 * Shows the failed-geolocation screen. On creation it closes other activities through
 * AppGeoManager, adjusts orientation and shows a back icon. It then writes the localized
 * "nl.message.failedgeo" text, followed on a second line by the location built from the
 * NLSFailedgeoInfo extra. newIntent packs that extra and sets
 * KEY_SHOULD_CHECK_APPLICATION_INITIALIZED to false.
 */
package com.garlavo.app.component.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.AppGeoManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.services.bean.NLSFailedgeoInfo

import java.util.Locale

class AppGeoActivity: BaseComponentActivity(){

    override fun getActivityLayoutId(): Int {
        return  R.layout.activity_appgeo
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppGeoManager.finishAllActivities()
        DeviceManager.getDefault().adjustOrientation(this)
        super.onActivityCreated(savedInstanceState)
        // The back icon is set only after super.onActivityCreated has run, and it is the icon that
        // clicks will report.
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        initComponent()
    }

    private fun initComponent() {
        val messageView = findViewById<TextView>(R.id.geo_message)
        val location = StringBuilder()
        // A missing extra, or one of another type, gives null through as?. All three parts are
        // then null and only the message is shown.
        val geoInfo = intent.getSerializableExtra("com.garlavo.app.core.extras.INTENT_EXTRAS_GEO_INFO") as? NLSFailedgeoInfo
        var city = geoInfo?.city
        var state = geoInfo?.state
        var country = geoInfo?.countryName
        // Null, "", and the literal words "null" or "unknown" in any letter case all become "".
        // Such parts are left out of the location; state and country below follow the same rule.
        if (city.isNullOrEmpty()){
            city = ""
        }else{
            val c = city.lowercase(Locale.US)
            if (c == "null"){
                city = ""
            }else if (c == "unknown"){
                city = ""
            }
        }
        if (state.isNullOrEmpty()){
            state = ""
        }else{
            val st = state.lowercase(Locale.US)
            if (st == "null"){
                state = ""
            }else if (st == "unknown"){
                state = ""
            }
        }
        if (country.isNullOrEmpty()){
            country = ""
        }else{
            val cou = country.lowercase(Locale.US)
            if (cou == "null"){
                country = ""
            }else if (cou == "unknown"){
                country = ""
            }
        }



        // ", " is placed only between non-empty parts. For example, city "", state "CA", country
        // "US" gives "CA, US".
        if (!TextUtils.isEmpty(city)) {
            location.append(city)
        }
        if (!TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(location)){
                location.append(", ")
            }
            location.append(state)
        }
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(location)){
                location.append(", ")
            }
            location.append(country)
        }

        // A null lookup becomes "". With an empty location the message is shown alone, with no
        // trailing newline.
        val message = NLConfigurations.NLLocalization.getString("nl.message.failedgeo") ?: ""
        messageView.text = if (location.isNotEmpty()) "$message\n$location" else message
    }


    companion object {

        /**
         * data may be null; the screen then shows only the message.
         */
        fun newIntent(context: Context, data: NLSFailedgeoInfo?): Intent {
            val intent = Intent(context, AppGeoActivity::class.java)
            intent.putExtra("com.garlavo.engine.ui.activity.BaseActivityDelegate.KEY_SHOULD_CHECK_APPLICATION_INITIALIZED", false)
            intent.putExtra("com.garlavo.app.core.extras.INTENT_EXTRAS_GEO_INFO", data)
            return intent
        }

    }
}
