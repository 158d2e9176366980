/*
 * Adjusts a media route controller dialog's texts on top of the superclass behaviour. onCreate
 * looks up the title and subtitle views and relabels the stop button with text from
 * NLCastTextProvider. Each later update first lets the superclass refresh, then sets how the title
 * wraps and may replace it with a status message. The title handling needs onCreate to have found
 * both views; until then update does only the superclass work.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;

public class NLMediaRouteControllerDialog extends MediaRouteControllerDialog {

    /**
     * Set in onCreate; stays null if the layout has no view with that id, which turns off all
     * title handling in update.
     */
    private TextView titleView;
    private TextView subtitleView;

    public NLMediaRouteControllerDialog(Context context) {
        super(context);
    }

    public NLMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Deprecated
    protected int getContentViewHeight() {
        return getDefaultControlLayoutHeight();
    }

    /**
     * Reads the height from the layout params of mDefaultControlLayout, or returns 0 while that
     * layout is null; getContentViewHeight delegates here.
     */
    protected int getDefaultControlLayoutHeight() {
        return mDefaultControlLayout == null ? 0 : mDefaultControlLayout.getLayoutParams().height;
    }

    @Override
    protected int getDesiredArtHeight(int imageWidth, int imageHeight) {
        return super.getDesiredArtHeight(imageWidth, imageHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView)findViewById(R.id.mr_control_title);
        subtitleView = (TextView)findViewById(R.id.mr_control_subtitle);
        // Uses the platform button1 id; the label is replaced only when such a button exists.
        TextView stopText = (TextView)findViewById(android.R.id.button1);
        if (stopText != null) {
            stopText.setText(NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_stopcasting));
        }
    }

    @Override
    protected void update(boolean animate) {
        super.update(animate);
        if (titleView != null && subtitleView != null) {
            // Checked against the text the superclass just set: a title with no subtitle may wrap
            // to two lines, and any other case is kept to one line.
            if (!TextUtils.isEmpty(titleView.getText()) && TextUtils.isEmpty(subtitleView.getText())) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);

            } else {
                titleView.setSingleLine(true);
            }
            // A null mDescription counts as having neither a title nor a subtitle.
            boolean hasTitle = !TextUtils.isEmpty(mDescription == null ? null : mDescription.getTitle());
            boolean hasSubtitle = !TextUtils.isEmpty(mDescription == null ? null : mDescription.getSubtitle());
            // A presentation display id other than -1 takes precedence, so the title is replaced
            // whatever the description or playback state.
            if (mRoute.getPresentationDisplayId() != -1) {
                titleView.setText(NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_controller_castingscreen));
            } else {
                // With a non-zero state the title is replaced only when the description has no
                // title and no subtitle; a null or zero state always shows the no-media text.
                if (mState != null && mState.getState() != 0) {
                    if(!hasTitle && !hasSubtitle) {
                        titleView.setText(NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_controller_noinfoavailable));
                    }
                } else {
                    titleView.setText(NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_controller_nomediaselected));
                }
            }
        }
    }

    @Override
    protected void updateArtIconIfNeeded() {
        super.updateArtIconIfNeeded();
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
    }

    @Override
    protected void updateLayoutHeightInternal(boolean layoutChanged) {
        super.updateLayoutHeightInternal(layoutChanged);
    }
}
