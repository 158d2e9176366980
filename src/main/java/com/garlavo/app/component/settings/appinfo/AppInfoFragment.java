/*
 * A dialog fragment that lists app and device details in a RecyclerView and ends the list with a
 * footer holding a logo and a send-by-email button. Callers build it through newInstance, whose
 * arguments Bundle supplies the location, channel id, an optional logo URL and a dark-background
 * flag. After the activity is created, initComponent builds an AppInfo from those arguments,
 * attaches the adapter and picks the logo URL. The adapter shows one row per pair plus the footer.
 * The footer's email button sends the same pairs as plain lines when configuration enables email.
 */
package com.garlavo.app.component.settings.appinfo;

import static com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.getParam;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;
import com.garlavo.app.component.R;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.engine.ui.util.NLViews;

import java.util.Iterator;
import java.util.List;

public class AppInfoFragment extends BaseDialogFragment {
    /**
     * initComponent reads the arguments with string literals equal to these keys, so changing a
     * key's value needs a matching change there.
     */
    public static final String KEY_RESOLVEDLOCATION = "appinfo_resolved_location";
    public static final String KEY_CHANNELID = "appinfo_channel_id";
    public static final String KEY_GARLAVO_LOGO = "appinfo_garlavo_logo";
    public static final String KEY_BACKGROUND_DARK = "appinfo_background_dark";
    private static final String REMOTE_GARLAVO_LOGO = "https://assets.example/logo/powered-by-light.png";
    private static final String REMOTE_GARLAVO_LOGO_DARK = "https://assets.example/logo/powered-by-dark.png";
    /**
     * Light-background logo URL used unless the arguments choose otherwise.
     */
    private String mGarlaVoLogoUrl = REMOTE_GARLAVO_LOGO;
    private AppInfo mAppInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appinfo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initComponent(this.getView());
    }

    private void initComponent(View view) {
        // Without an activity or arguments nothing is built and mAppInfo stays null, so the list
        // stays empty.
        if (this.getActivity() != null && this.getArguments() != null) {
            if (this.getDialog() != null) {
                this.getDialog().setTitle(NLLocalization.getString("nl.appinfo.title"));
            }

            String resolvedLocation = this.getArguments().getString("appinfo_resolved_location");
            String channelId = this.getArguments().getString("appinfo_channel_id");
            String logoUrl = this.getArguments().getString("appinfo_garlavo_logo");
            // A missing flag reads as false, which selects the light logo.
            boolean backgroundDark = this.getArguments().getBoolean("appinfo_background_dark");
            this.mAppInfo = new AppInfo(this.getActivity(), resolvedLocation, channelId);
            RecyclerView listView = view.findViewById(R.id.list_view);
            listView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            listView.setAdapter(new AppInfoAdapter(this.getActivity().getLayoutInflater(), this.mAppInfo.getAppInfo()));
            // An explicit logo URL wins; otherwise, for example, backgroundDark true with no URL
            // gives the dark logo URL.
            if (!TextUtils.isEmpty(logoUrl)) {
                this.mGarlaVoLogoUrl = logoUrl;
            } else {
                this.mGarlaVoLogoUrl = backgroundDark ? REMOTE_GARLAVO_LOGO_DARK : REMOTE_GARLAVO_LOGO;
            }
        }

    }

    public static AppInfoFragment newInstance(String resolvedLocation, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("appinfo_resolved_location", resolvedLocation);
        bundle.putString("appinfo_channel_id", channelId);
        return newInstance(bundle);
    }

    /**
     * Use this overload to pass the logo and background keys, which the two-string overload never
     * sets.
     */
    public static AppInfoFragment newInstance(Bundle bundle) {
        AppInfoFragment fragment = new AppInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only a missing handler activity is caught and printed; the click then does nothing.
     */
    private static void openExternalBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    private class AppInfoAdapter extends RecyclerView.Adapter<BaseHolder> {
        private LayoutInflater mLayoutInflater;
        private List<Pair<String, String>> mAppInfoList;

        AppInfoAdapter(LayoutInflater layoutInflater, List<Pair<String, String>> appInfoList) {
            this.mLayoutInflater = layoutInflater;
            this.mAppInfoList = appInfoList;
        }

        public AppInfoFragment.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates a label and value row; any other type inflates the footer.
            return viewType == 0 ? new AppInfoFragment.AppInfoHolder(this.mLayoutInflater.inflate(R.layout.item_appinfo, parent, false)) : new AppInfoFragment.FooterHolder(this.mLayoutInflater.inflate(R.layout.comp_appinfo_list_footer, parent, false));
        }

        public void onBindViewHolder(AppInfoFragment.BaseHolder holder, int position) {
            // The footer is never bound; its views are set up once in the FooterHolder
            // constructor.
            if (this.getItemViewType(position) == 0) {
                holder.setData(this.mAppInfoList.get(position));
            }

        }

        // the last position is the footer
        public int getItemViewType(int position) {
            return position < this.mAppInfoList.size() ? 0 : 1;
        }

        public int getItemCount() {
            // The extra slot is the footer; for example, 8 info rows give a count of 9, with
            // position 8 as the footer.
            return this.mAppInfoList.size() + 1;
        }
    }

    /**
     * Common holder type so the adapter can hold both row kinds; setData is meaningful only for
     * info rows.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(Pair<String, String> pair);
    }

    private class AppInfoHolder extends AppInfoFragment.BaseHolder {
        private final TextView name;
        private final TextView value;

        AppInfoHolder(View itemView) {
            super(itemView);
            this.name = (TextView)itemView.findViewById(R.id.name);
            this.value = (TextView)itemView.findViewById(R.id.value);
        }

        @Override
        public void setData(Pair<String, String> pair) {
            this.name.setText(pair.first);
            this.value.setText(pair.second);
        }
    }

    private class FooterHolder extends AppInfoFragment.BaseHolder {
        FooterHolder(final View itemView) {
            super(itemView);
            View logoView = itemView.findViewById(R.id.app_info_garlavo_logo);
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer link URL is read from configuration on each click, not when the
                    // holder is created.
                    AppInfoFragment.openExternalBrowser(itemView.getContext(), getParam("nl.app.info", "nlurl"));
                }
            });
            // The logo is fetched only when the view supports it; mGarlaVoLogoUrl must be set
            // before the footer holder is created.
            if (logoView instanceof NLImageViewAware) {
                ((NLImageViewAware)logoView).fetchImageNoDiskCache(AppInfoFragment.this.mGarlaVoLogoUrl, false);
            }

            final Button sendButton = itemView.findViewById(R.id.app_info_send_btn);
            // Read once when the footer is created and reused by both the click handler and the
            // check below.
            final String emailEnable = getParam("nl.app.info", "email.enable");
            NLViews.setText(sendButton, NLLocalization.getString("nl.appinfo.sentusemail"));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the value "true", in any case, sends email; null or any other value
                    // makes the click do nothing.
                    if (emailEnable != null && emailEnable.equalsIgnoreCase("true")) {
                        String emailTo = getParam("nl.app.info", "email.to");
                        String subject = getParam("nl.app.info", "email.subject");
                        String[] recipients = new String[]{emailTo};
                        StringBuilder body = new StringBuilder();
                        // Each pair becomes one "label: value" line ending in CRLF, in list order,
                        // for example "Manufacturer: X".
                        Iterator iterator = AppInfoFragment.this.mAppInfo.getAppInfo().iterator();

                        while(iterator.hasNext()) {
                            Pair pair = (Pair)iterator.next();
                            body.append((String)pair.first).append(": ").append((String)pair.second).append("\r\n");
                        }

                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/html");
                        intent.putExtra("android.intent.extra.SUBJECT", subject);
                        intent.putExtra("android.intent.extra.TEXT", body.toString());
                        intent.putExtra("android.intent.extra.EMAIL", recipients);
                        // The chooser lets the user pick which installed app sends the message.
                        AppInfoFragment.this.startActivity(Intent.createChooser(intent, "Send Email"));
                    }

                }
            });
            // Applies only when the flag is literally "false" or the device is a TV; a missing
            // flag leaves the button's visibility unchanged, though its clicks still do nothing.
            if ("false".equalsIgnoreCase(emailEnable) || DeviceManager.getDefault().isTV()) {
                NLViews.setVisibility(sendButton, 8);
            }

        }

        /**
         * Empty because the footer carries no pair data.
         */
        public void setData(Pair<String, String> pair) {
        }
    }
}
