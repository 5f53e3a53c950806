// Stand-in for the billing (payment) service: it takes each order and answers whether it was paid.
// It always answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingService {

    private static final List<Order> orders = new ArrayList<>();

    private static boolean paidForTest;

    public static synchronized Order placeOrder(String productId, int payType, String phoneNum) {
        Order order = new Order(UUID.randomUUID().toString(), productId, payType, phoneNum, paidForTest);
        orders.add(order);
        System.out.println("[billing] order " + order.orderId + " " + productId + " payType " + payType
                + " phone " + phoneNum + " paid " + order.paid);
        return order;
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static final class Order {

        public final String orderId;

        public final String productId;

        public final int payType;

        public final String phoneNum;

        public final boolean paid;

        Order(String orderId, String productId, int payType, String phoneNum, boolean paid) {
            this.orderId = orderId;
            this.productId = productId;
            this.payType = payType;
            this.phoneNum = phoneNum;
            this.paid = paid;
        }
    }
}
