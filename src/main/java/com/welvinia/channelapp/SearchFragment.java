/*
 * Lets a search start only when the query field is non-empty: the button's enabled state tracks
 * every edit, and the keyboard's search action is accepted only with text. A "mFocus" argument
 * read at creation makes the first resume focus the field and show the keyboard. submitSearch
 * hides the keyboard before starting the intent, whose "query" extra matches SearchManager.QUERY.
 */
package com.welvinia.channelapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import video.gideo.westerncowboymovies.R;

/**
 * Allows users to search for videos, and sends the query as a search intent
 * to {@link CategoryListActivity}.
 */
public class SearchFragment extends Fragment {
    public static final int defaultFlag = 0;
    public Button searchButton;
    public EditText searchQuery;
    /**
     * Consumed by the first onResume and then cleared, so later resumes leave focus alone.
     */
    public boolean pendingFocus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the field is not focused.
        if (bundle != null) {
            pendingFocus = bundle.getBoolean("mFocus", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.search_fragment, container, false);

        searchButton = view.findViewById(R.id.searchButton);
        searchQuery = view.findViewById(R.id.searchQuery);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch(SearchFragment.this);
            }
        });
        searchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Returning false for other actions or an empty field leaves the event unconsumed,
                // so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && hasQueryText()) {
                    submitSearch(SearchFragment.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchButton.setEnabled(hasQueryText());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Sets the initial state, since the watcher only fires on edits; an empty field starts
        // with the button disabled.
        searchButton.setEnabled(hasQueryText());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFocus) {
            // Needed so requestFocus can succeed while the device is in touch mode.
            searchQuery.setFocusableInTouchMode(true);
            if (searchQuery.requestFocus()) {
                // Posting runs the keyboard request after the current message, once the focus
                // change has been applied.
                searchQuery.post(new Runnable() {
                    @Override
                    public void run() {
                      InputMethodManager imm = (InputMethodManager) getContext()
                              .getSystemService(Context.INPUT_METHOD_SERVICE);
                      if (imm != null) imm.showSoftInput(searchQuery, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
            // Cleared even if focus was refused, so focusing is tried only once.
            this.pendingFocus = false;
        }
    }

    /**
     * Only the empty string counts as no query; a value of "  " is a valid query.
     */
    public final boolean hasQueryText() {
        return !"".equals(searchQuery.getText().toString());
    }

    /**
     * Static and given the fragment; it needs the fragment's view and context, so it only works
     * while the view exists.
     */
    public static void submitSearch(SearchFragment fragment) {
        if (fragment.hasQueryText()) {
            Context context = fragment.getContext();
            // hideSoftInputFromWindow needs the root view's window token to close the keyboard.
            IBinder windowToken = fragment.getView().getWindowToken();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
            
            Intent intent = new Intent("android.intent.action.SEARCH");
            intent.setComponent(new ComponentName(fragment.getContext(), CategoryListActivity.class));
            intent.putExtra("query", fragment.searchQuery.getText().toString());

            fragment.startActivity(intent);
        }
    }
}
