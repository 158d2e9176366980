/*
 * Shows a one-column list of track options under a title and an icon, and applies the chosen
 * option to the parent player view. newInstance packs the list, default id, title and icon into
 * the arguments; onViewCreated finds the views, and initComponent reads those arguments and builds
 * CommonVerticalViewAdapter. A click sets the matching audio, text or video track on the parent
 * VideoControllerFragment's view, then pops the parent's child back stack to close the selector;
 * Back or Escape closes it without a change. It must be hosted as a child fragment, since both
 * handlers dereference getParentFragment().
 */
package com.garlavo.media.tv.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garlavo.media.tv.R;
import com.garlavo.media.tv.data.VideoAttributeData;
import com.garlavo.media.tv.ui.adapter.CommonVerticalViewAdapter;

import java.util.ArrayList;

public class VideoAttributeFragment extends Fragment {

    private VerticalGridView mSelectorVerticalGridView;
    private AppCompatTextView mSelectorTitle;
    private AppCompatImageView mSelectorIcon;

    private ArrayList<VideoAttributeData> mAttributeDataList;
    private String mDefaultAttributeId;
    private String mAttributeTitle;
    private int mAttributeIcon;

    private CommonVerticalViewAdapter mCommonVerticalViewAdapter;

    /**
     * Argument keys, each prefixed with the fully qualified class name.
     */
    private static final String VIDEO_ATTRIBUTE_LIST = "com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.List";
    private static final String VIDEO_ATTRIBUTE_DEFAULT_ID = "com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Default.Id";
    private static final String VIDEO_ATTRIBUTE_TITLE = "com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Title";
    private static final String VIDEO_ATTRIBUTE_ICON = "com.garlavo.media.tv.fragment.VideoAttributeFragment.Attribute.Icon";

    /**
     * The arguments Bundle is the only carrier of this data, so it is kept across fragment
     * re-creation; resId is a drawable resource that becomes the header icon.
     */
    public static VideoAttributeFragment newInstance(String title, int resId, String defaultAttributeId, ArrayList<VideoAttributeData> attributeData) {
        VideoAttributeFragment videoAttributeFragment = new VideoAttributeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(VIDEO_ATTRIBUTE_LIST, attributeData);
        bundle.putString(VIDEO_ATTRIBUTE_DEFAULT_ID, defaultAttributeId);
        bundle.putString(VIDEO_ATTRIBUTE_TITLE,title);
        bundle.putInt(VIDEO_ATTRIBUTE_ICON,resId);
        videoAttributeFragment.setArguments(bundle);
        return videoAttributeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_video_attribute, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectorVerticalGridView = view.findViewById(R.id.selector_vertical_gridView);
        mSelectorTitle = view.findViewById(R.id.selector_title);
        mSelectorIcon = view.findViewById(R.id.selector_icon);
        // The views must be bound before initComponent, which fills them in.
        initComponent();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The same enter/exit animation pair is used for every transition, regardless of transit
        // or nextAnim.
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_enter);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_out);
        }
    }

    private void initComponent(){
        // Expects the arguments set by newInstance, because getArguments() is used without a null
        // check; the unchecked cast restores the serialized list.
        mAttributeDataList = (ArrayList<VideoAttributeData>) getArguments().getSerializable(VIDEO_ATTRIBUTE_LIST);
        mDefaultAttributeId = getArguments().getString(VIDEO_ATTRIBUTE_DEFAULT_ID);
        mAttributeTitle = getArguments().getString(VIDEO_ATTRIBUTE_TITLE);
        mAttributeIcon = getArguments().getInt(VIDEO_ATTRIBUTE_ICON);
        mSelectorIcon.setImageResource(mAttributeIcon);
        mSelectorTitle.setText(mAttributeTitle);
        // A single column plus a vertical LinearLayoutManager lays the options out as a plain
        // top-to-bottom list.
        mSelectorVerticalGridView.setNumColumns(1);
        mSelectorVerticalGridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter shares mAttributeDataList, so a row position indexes the same list that the
        // click handler reads.
        mCommonVerticalViewAdapter = new CommonVerticalViewAdapter(getContext(), mAttributeDataList, mDefaultAttributeId);
        mSelectorVerticalGridView.setAdapter(mCommonVerticalViewAdapter);
        mSelectorVerticalGridView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mCommonVerticalViewAdapter.setOnItemClickListener(v -> {
            // Each clicked view's tag is read as an int position into mAttributeDataList; a tag
            // that is not an Integer throws here.
            final int position = (int) v.getTag();
            // The track is applied only when the parent is a VideoControllerFragment; with any
            // other parent, the click just closes the selector.
            if (getParentFragment() != null &&
                getParentFragment() instanceof VideoControllerFragment) {
                VideoControllerFragment videoControllerFragment = (VideoControllerFragment) getParentFragment();
                VideoAttributeData videoAttributeData = mAttributeDataList.get(position);
                // Each VideoAttributeData sets one track, so the first non-null track chooses
                // which setter runs; with none set, nothing is applied.
                if (videoAttributeData.getAudioTrack() != null) {
                    videoControllerFragment.getTelevisionCommonVideoView().setAudioTrack(videoAttributeData.getAudioTrack());
                } else if (videoAttributeData.getTextTrack() != null) {
                    videoControllerFragment.getTelevisionCommonVideoView().setTextTrack(videoAttributeData.getTextTrack());
                } else if (videoAttributeData.getQualityLevel() != null) {
                    videoControllerFragment.getTelevisionCommonVideoView().setVideoTrack(videoAttributeData.getQualityLevel());
                }
            }
            // Popping the parent's child back stack immediately removes this selector, whether or
            // not a track changed.
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
        });
        mCommonVerticalViewAdapter.setOnKeyListener((v, keyCode, event) -> {
            switch (keyCode) {
                // Back and Escape close the selector without applying anything and consume the
                // key.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                    return true;
                // Left and right are consumed so focus cannot leave the list sideways.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    return true;
                }
                // Down is consumed when isLastView reports true for v; otherwise the grid gets the
                // key to move focus.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return mCommonVerticalViewAdapter.isLastView(v);

                // Up is consumed when isFirstItem reports true for v, so focus stays in the list
                // instead of moving past its first row.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return mCommonVerticalViewAdapter.isFirstItem(v);

                // Any other key is left unconsumed for the view's default handling.
                default:
                    return false;
            }
        });
    }
}
