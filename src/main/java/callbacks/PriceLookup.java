/*
 * Serves two callbacks picked by which: 0 turns a price-placeholder match into a task of display
 * text, 1 maps a support status to the activity class to open. The price path asks the purchase
 * service for its subscription offers and returns the price whose sku equals the match's first
 * group. Whatever goes wrong, that task still succeeds, with the placeholder text.
 */
package callbacks;

import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.PurchaseService;
import com.welvinia.channelapp.SubscriberActivity;
import com.welvinia.channelapp.SupportStatus;

import java.util.List;
import java.util.function.Function;
import java.util.regex.MatchResult;

import async.Promise;
import async.Task;

/**
 * INSTANCE: a MatchResult of "%IAPCOST(sku)%" -> Task of the store price of the sku, or of
 * Handlers.costReplacer's text when the price is unknown.
 * routeFilter: a support status -> the category list for a supporter, else SubscriberActivity.
 */
public final class PriceLookup implements Function {
    public static final PriceLookup INSTANCE = new PriceLookup(0);
    public static final PriceLookup routeFilter = new PriceLookup(1);

    public final int which;

    public PriceLookup(int which) {
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                return lookup((MatchResult) input);
            case 1:
                return ((SupportStatus) input).supporter ? CategoryListActivity.class : SubscriberActivity.class;
            default:
                throw new IllegalStateException("which " + which);
        }
    }

    public static Task<String> lookup(MatchResult match) {
        String sku = match.group(1);
        // Computed up front so every path below can return it; costReplacer ignores the match it
        // is given.
        String unknown = (String) Handlers.costReplacer.apply(match);
        PurchaseService service = PurchaseService.Companion.getInstance();
        if (service == null) {
            return Promise.resolved(unknown);
        }
        return service.getSubscriptions()
                .thenApply((List<PurchaseService.ProductOffer> offers) -> {
                    // The first offer with an equal sku wins; a null list makes the loop throw,
                    // which thenApply turns into a failure that exceptionally maps to unknown.
                    for (PurchaseService.ProductOffer offer : offers) {
                        if (sku.equals(offer.getSku())) {
                            return offer.getPrice();
                        }
                    }
                    return unknown;
                })
                .exceptionally(e -> unknown);
    }
}
