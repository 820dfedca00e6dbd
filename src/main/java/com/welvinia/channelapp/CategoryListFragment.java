/*
 * Shows categories in a single-choice list and reports selections to the host activity, which must
 * implement OnCategorySelectedListener. The view is inflated at once, and the list contents come
 * later through a task chain started from the application's cached settings.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import video.gideo.westerncowboymovies.R;

public class CategoryListFragment extends Fragment {
	public static final int NO_SELECTION = 0;

	public OnCategorySelectedListener listener;

	public ListView categoryList;

	public int selectedPosition = android.widget.AdapterView.INVALID_POSITION;
	public boolean twoPane = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Repeats the activity's two-pane test: a visible videoListFrame sets twoPane.
		View videoListFrame = requireActivity().findViewById(R.id.videoListFrame);
		if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE) {
			twoPane = true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails at once, with a clearer message, when the host does not implement the
			// listener.
			listener = (OnCategorySelectedListener) activity;
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCategorySelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_list_fragment, container, false);

		categoryList = view.findViewById(R.id.categoryList);

		categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The chain starts without being awaited and each step gets this fragment, so the view is
		// returned before any step may have finished.
		ChannelApplication.instance.getSettingsValue()
				.thenCompose(TaskSteps.categoriesOf)
				.thenCompose(new CategoryAdapterStep(this, 4))
				.thenCompose(new CapturedStep(this, 2))
				.thenApply(new RestoreOrSkipStep(this, 3));

		return view;
	}

	public interface OnCategorySelectedListener {
		public void onCategorySelected(Category category, boolean openSearch);
	}
}
