/*
 * Two callbacks chosen by which. Case 3 restores or makes the category list's selection once the
 * categories arrive. Case 9 logs a failed now-playing fetch and swallows it. captured is a
 * CategoryListFragment for 3 and is not read for 9.
 */
package com.welvinia.channelapp;

import android.util.Log;
import android.widget.AdapterView;

import java.util.List;
import java.util.function.Function;

/**
 * 3: (fragment) categories, on the main thread: restores the selected position; in two-pane with
 * nothing selected, selects and opens the first category.
 * 9: (metadata updater) a failed now-playing fetch -> null, nothing shown.
 */
public final class RestoreOrSkipStep implements Function {
    public final Object captured;
    public final int which;

    public RestoreOrSkipStep(Object captured, int which) {
        this.captured = captured;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 3:
                CategoryListFragment fragment = (CategoryListFragment) captured;
                List<Category> categories = (List<Category>) input;
                // A saved position is restored only while it still fits the list. With 5
                // categories, a saved 7 is ignored, and in two-pane the branch below picks a new
                // selection instead.
                if (fragment.selectedPosition != AdapterView.INVALID_POSITION
                        && fragment.selectedPosition < categories.size()) {
                    fragment.categoryList.setItemChecked(fragment.selectedPosition, true);
                } else if (fragment.twoPane && !categories.isEmpty()) {
                    fragment.selectedPosition = CategoryListFragment.NO_SELECTION;
                    fragment.categoryList.setItemChecked(CategoryListFragment.NO_SELECTION, true);
                    fragment.listener.onCategorySelected(categories.get(CategoryListFragment.NO_SELECTION), false);
                }
                return null;
            case 9:
                Log.w("NOWPLAYING", "Now playing fetch failed: " + input);
                // Returning null recovers the chain, so a failed fetch shows nothing instead of
                // ending in an error.
                return null;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
