package stubserver;

/**
 * Test-only: the one way to put diamonds in a bag or mark an order paid on the billing stand-in.
 */
public class PaidBilling {
    public static void setDiamondCent(int userID, int cents) {
        synchronized (BillingRoutes.class) {
            BillingRoutes.diamondCents.put(String.valueOf(userID), cents);
        }
    }

    public static void setPaid(String orderID) {
        synchronized (BillingRoutes.class) {
            BillingRoutes.paidOrders.add(orderID);
        }
    }
}
