/*
 * Extends the support-library media route controller dialog so that its text comes from
 * CastLocalization. onCreate finds the title and subtitle views and relabels the stop-casting
 * button. On each later update the base dialog fills the views first. This class then sets how
 * many lines the title may use and, in some states, replaces the title with a localized status
 * message. The art and height hooks either pass straight to the base dialog or read its default
 * control layout.
 */
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.android.chromecast.CastLocalization;
import com.garlavo.android.chromecast.R;

public class NLMediaRouteControllerDialog extends MediaRouteControllerDialog {
    private TextView mTitleView;
    private TextView mSubtitleView;

    public NLMediaRouteControllerDialog(final Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups must come after super.onCreate, because that call builds the dialog
        // content they search.
        super.onCreate(savedInstanceState);

        mTitleView = (TextView) findViewById(R.id.mr_control_title);
        mSubtitleView = (TextView) findViewById(R.id.mr_control_subtitle);
        TextView stopCasting = (TextView) findViewById(android.R.id.button1);
        if (stopCasting != null) {
            stopCasting.setText(CastLocalization.getDefault().getString(getContext(), R.string.nl_cast_stopcasting));
        }
    }

    @Override
    protected void update(boolean arg) {
        // The base update runs first so the checks below see the text it just set, and the
        // line-count choice is made from that text before any overwrite. The title may wrap to two
        // lines only when it has text and the subtitle is empty. The branches below are tried in
        // order: a presentation display takes priority over playback state, and the no-info
        // message is used only when a state other than STATE_NONE exists and the description has
        // neither a title nor a subtitle.
        super.update(arg);
        if (mTitleView != null && mSubtitleView != null) {
            if (!TextUtils.isEmpty(mTitleView.getText()) && TextUtils.isEmpty(mSubtitleView.getText())) {
                mTitleView.setSingleLine(false);
                mTitleView.setMaxLines(2);
            } else {
                mTitleView.setSingleLine(true);
            }

            boolean titleExist = !TextUtils.isEmpty(mDescription == null ? null : mDescription.getTitle());
            boolean subtitleExist = !TextUtils.isEmpty(mDescription == null ? null : mDescription.getSubtitle());
            if (mRoute.getPresentationDisplayId() != -1) {
                mTitleView.setText(CastLocalization.getDefault().getString(getContext(), R.string.nl_cast_controller_castingscreen));
            } else if (mState == null || mState.getState() == PlaybackStateCompat.STATE_NONE) {
                mTitleView.setText(CastLocalization.getDefault().getString(getContext(), R.string.nl_cast_controller_nomediaselected));
            } else if (!titleExist && !subtitleExist) {
                mTitleView.setText(CastLocalization.getDefault().getString(getContext(), R.string.nl_cast_controller_noinfoavailable));
            }
        }
    }

    @Override
    protected int getDesiredArtHeight(int imageWidth, int imageHeight) {
        return super.getDesiredArtHeight(imageWidth, imageHeight);
    }

    /**
     * Returns the height from the default control layout's layout params, or 0 before that layout
     * exists. The value may be a LayoutParams constant such as WRAP_CONTENT rather than a pixel
     * count.
     */
    protected int getDefaultControlLayoutHeight(){
        if (mDefaultControlLayout == null) {
            return 0;
        }
        return mDefaultControlLayout.getLayoutParams().height;
    }

    @Deprecated
    protected int getContentViewHeight() {
        return getDefaultControlLayoutHeight();
    }

    @Override
    protected void updateArtIconIfNeeded() {
        super.updateArtIconIfNeeded();
    }

    @Override
    protected void updateLayoutHeightInternal(boolean updateForLayoutChange) {
        super.updateLayoutHeightInternal(updateForLayoutChange);
    }

    public NLMediaRouteControllerDialog(final Context context, final int theme) {
        super(context, theme);
    }
}
