// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Buy flow parameters: a has a SKU package name, b account id, c old purchase token, d profile
 * id, e proration mode, f the products, g VR.
 */
public class d_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
