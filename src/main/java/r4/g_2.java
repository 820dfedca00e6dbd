package r4;

import android.util.Log;

import async.Task;
import network.Http;

/**
 * Fetches the settings from the backend, keeping the text in the repository. When the fetch fails
 * the stored text is used, if there is one.
 */
public class g_2 {
    public final String endpointUrl;
    public final a_2 repository;

    public g_2(String endpointUrl, a_2 repository) {
        this.endpointUrl = endpointUrl;
        this.repository = repository;
    }

    public Task<h_2> fetch() {
        return Http.get(endpointUrl)
                .thenApply(text -> {
                    h_2 settings = h_2.parse(text);
                    repository.save(text);
                    return settings;
                })
                .exceptionally(e -> {
                    String saved = repository.load();
                    if (saved == null) {
                        throw new IllegalStateException("No settings: " + e.getMessage(), e);
                    }
                    Log.w("SETTINGS", "Using the stored settings: " + e);
                    return h_2.parse(saved);
                });
    }
}
