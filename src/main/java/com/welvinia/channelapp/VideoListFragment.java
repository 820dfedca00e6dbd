/*
 * Header fragment for a video list: newInstance stores the label and description as fragment
 * arguments, and onCreateView reads them back into the inflated layout, so onCreateView relies on
 * those arguments having been set.
 */
package com.welvinia.channelapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import video.gideo.westerncowboymovies.R;

/**
 * The header of a video list screen: the label and, on the about page, a description.
 */
public class VideoListFragment extends Fragment {

    public static VideoListFragment newInstance(String label, String description) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("description", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        ((TextView) view.findViewById(R.id.videoListLabel)).setText(getArguments().getString("label"));
        String description = getArguments().getString("description");
        TextView descriptionText = view.findViewById(R.id.videoListDescription);
        descriptionText.setText(description);
        // The description row is hidden for null or "", so a list with no description, such as a
        // VideoSearchFragment whose arguments carry none, shows only the label.
        descriptionText.setVisibility(TextFormatter.isEmpty(description) ? View.GONE : View.VISIBLE);
        return view;
    }
}
