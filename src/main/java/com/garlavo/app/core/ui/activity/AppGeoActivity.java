/*
 * Shows a screen about a failed location check: a localized message, optionally followed by a line
 * naming where the user was located. Callers build the launch intent with createIntent, which
 * stores an NLSFailedgeoInfo extra. onCreate sets up the layout and toolbar, then populateMessage
 * reads that extra back and writes the text.
 */
package com.garlavo.app.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.manager.AppActivityManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.CommonActionBarActivity;
import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.Locale;

public class AppGeoActivity extends CommonActionBarActivity {

    public static final String EXTRAS_APP_GEO_INFO = "com.garlavo.app.core.ui.activity.EXTRAS_APP_GEO_INFO";

    private TextView messageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppActivityManager.getDefault().initActivity(this);

        setContentView(R.layout.activity_appgeo);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.app_geo_toolbar);
        // setElevation exists only from API 21, so older devices keep a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimension(R.dimen.app_bars_elevation));
        }
        setSupportActionBar(toolbar);

        // Must run after setContentView, because it looks up the message view in this layout.
        populateMessage();

    }

    public static Intent createIntent(final Context context, final NLSFailedgeoInfo info) {
        Intent intent = new Intent(context, AppGeoActivity.class);
        intent.putExtra(EXTRAS_APP_GEO_INFO, info);
        return intent;
    }

    @SuppressWarnings("ConstantConditions")
    private void populateMessage() {
        messageView = (TextView) findViewById(R.id.geo_message);
        StringBuilder message_sb = new StringBuilder(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.failedgeo"));
        StringBuilder location_sb = new StringBuilder();

        NLSFailedgeoInfo geoInfo =
                (NLSFailedgeoInfo) getIntent().getSerializableExtra(EXTRAS_APP_GEO_INFO);
        if (geoInfo != null) {
            String city = geoInfo.getCity();
            String state = geoInfo.getState();
            String countryName = geoInfo.getCountryName();
            // Each part is blanked when it is empty or reads "null" or "unknown" in any letter
            // case. Lowercasing with Locale.US keeps the comparison independent of the device
            // language.
            city = (TextUtils.isEmpty(city) || TextUtils.equals(city.toLowerCase(Locale.US), "null")
                    || TextUtils.equals(city.toLowerCase(Locale.US), "unknown")) ? "" : city;
            state = (TextUtils.isEmpty(state) || TextUtils.equals(state.toLowerCase(Locale.US), "null")
                    || TextUtils.equals(state.toLowerCase(Locale.US), "unknown")) ? "" : state;
            countryName = (TextUtils.isEmpty(countryName) || TextUtils.equals(countryName.toLowerCase(Locale.US), "null")
                    || TextUtils.equals(countryName.toLowerCase(Locale.US), "unknown")) ? "" : countryName;

            if (!TextUtils.isEmpty(city)) {
                location_sb.append(city);
            }

            // A separator is added only when something comes before it, so missing parts leave no
            // stray commas. For example, city "Paris", state "unknown" and country "France" give
            // "Paris, France", and a state on its own gives just that state.
            if (!TextUtils.isEmpty(state)) {
                if (!TextUtils.isEmpty(location_sb)) {
                    location_sb.append(", ");
                }

                location_sb.append(state);
            }

            if (!TextUtils.isEmpty(countryName)) {
                if (!TextUtils.isEmpty(location_sb)) {
                    location_sb.append(", ");
                }

                location_sb.append(countryName);
            }
        }

        // With no extra, or with every part blank, the screen shows only the localized message.
        if (!TextUtils.isEmpty(location_sb)) {
            message_sb.append("\n");
            message_sb.append(location_sb.toString());
        }

        messageView.setText(message_sb.toString());
    }
}
