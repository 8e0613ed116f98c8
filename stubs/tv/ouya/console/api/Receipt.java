// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// One product that the gamer has bought.
package tv.ouya.console.api;

import java.util.Date;

public class Receipt {
    private final String mIdentifier;
    private final Date mPurchaseDate;

    Receipt(String identifier, Date purchaseDate) {
        mIdentifier = identifier;
        mPurchaseDate = purchaseDate;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public Date getPurchaseDate() {
        return mPurchaseDate;
    }
}
