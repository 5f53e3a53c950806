/*
 * Single-method callback that receives the BillingError of a failed order.
 */
package unnamed;

/**
 * 下单失败回调
 */
public interface BillingFailCallback {

    void onFail(BillingError data);
}
