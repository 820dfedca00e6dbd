/*
 * Given categories, returns a task that fills the fragment's list view with their labels on the
 * main thread, then settles with the same list.
 */
package com.welvinia.channelapp;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import async.Promise;

/**
 * 4: (fragment) categories -> Task, on the main thread, that fills the fragment's categoryList
 * with their labels and gives the categories on.
 */
public final class CategoryAdapterStep implements Function {
    public final CategoryListFragment fragment;
    public final int which;

    public CategoryAdapterStep(CategoryListFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        // Wrapping the input in a resolved task and calling onMainThread posts the view work to
        // the main looper wherever apply runs.
        return Promise.resolved((List<Category>) input).onMainThread().thenApply(categories -> {
            List<String> labels = new ArrayList<>();
            for (Category category : categories) {
                labels.add(category.label);
            }
            fragment.categoryList.setAdapter(new ArrayAdapter<>(fragment.categoryList.getContext(),
                    android.R.layout.simple_list_item_activated_1, labels));
            return categories;
        });
    }
}
