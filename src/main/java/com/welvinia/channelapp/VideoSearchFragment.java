/*
 * Loads a category's videos, or search results, into the list that VideoListFragment's layout
 * holds. onCreateView returns the header view at once; a chain of tasks then reads the settings,
 * picks the search or category URL, fetches it, parses the answer and, on the main thread, fills
 * the list and wires clicks. The click handler indexes the same parsed list the titles came from,
 * so row positions and videos stay aligned.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import network.Http;
import video.gideo.westerncowboymovies.R;

/**
 * The videos of a category, or the search results for a query when the category is "search",
 * from the backend, under the label. A click opens the video's details.
 */
public class VideoSearchFragment extends VideoListFragment {

    /** {@code focus} is not used: this screen has no field to focus. */
    public static VideoSearchFragment newInstance(String label, String categoryId, String query, boolean focus) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        Bundle args = new Bundle();
        // No description is stored, so the inherited header hides its description row.
        args.putString("label", label);
        args.putString("categoryId", categoryId);
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Context context = inflater.getContext();
        final ListView videoList = view.findViewById(R.id.videoList);
        final String categoryId = getArguments().getString("categoryId");
        final String query = getArguments().getString("query");

        // Only the category id "search" takes the search URL; query "cowboy hats" gives searchUrl
        // + "?q=cowboy%20hats", and category "westerns" gives videosUrl + "?category=westerns".
        ChannelApplication.instance.getSettingsValue()
                .thenCompose(value -> Http.get("search".equals(categoryId)
                        ? value.searchUrl + "?q=" + Uri.encode(query)
                        : value.videosUrl + "?category=" + Uri.encode(categoryId)))
                .thenApply(VideoSearchFragment::parseVideos)
                .onMainThread()
                .thenAccept(videos -> {
                    List<String> titles = new ArrayList<>();
                    for (Video video : videos) {
                        titles.add(video.title);
                    }
                    videoList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
                    // The empty view is attached only after the adapter, once a result exists, and
                    // the list shows it when that result holds no videos.
                    videoList.setEmptyView(view.findViewById(R.id.videoListEmpty));
                    videoList.setOnItemClickListener((parent, item, position, id) -> {
                        Intent intent = new Intent(context, VideoDetailsActivity.class);
                        intent.putExtra("video", videos.get(position));
                        startActivity(intent);
                    });
                });
        return view;
    }

    /** Reads the backend's {"videos":[...]} answer. */
    private static List<Video> parseVideos(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("videos");
            List<Video> videos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                videos.add(Video.fromJson(array.getJSONObject(i)));
            }
            return videos;
        } catch (JSONException e) {
            // A malformed answer becomes an unchecked exception carrying the body, since this step
            // is used as a plain function.
            throw new IllegalStateException("Bad video list: " + json, e);
        }
    }
}
