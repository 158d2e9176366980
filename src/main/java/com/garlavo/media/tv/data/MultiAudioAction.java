/*
 * Leanback MultiAction for the audio control, built with a drawable and a label for each of its
 * two indexes.
 */
package com.garlavo.media.tv.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.PlaybackControlsRow;

import com.garlavo.media.tv.R;

public class MultiAudioAction extends PlaybackControlsRow.MultiAction {

    public MultiAudioAction(Context context) {
        super(R.id.lb_control_audio);
        // Both entries use the same icon and label, so switching between index 0 and index 1
        // leaves the control looking the same.
        setDrawables(new Drawable[]{ContextCompat.getDrawable(context, R.drawable.lb_control_audio), ContextCompat.getDrawable(context, R.drawable.lb_control_audio)});
        setLabels(new String[]{context.getString(R.string.lb_playback_controls_audio), context.getString(R.string.lb_playback_controls_audio)});
    }

}
