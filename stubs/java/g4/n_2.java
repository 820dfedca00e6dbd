// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package g4;

import java.util.Collections;
import java.util.List;

public final class n_2 {
    /** The empty list the library hands a listener along with an error result. */
    public static final List e = Collections.emptyList();
}
