/*
 * Generic single-method callback that receives an order's success payload of type T.
 */
package unnamed;

/**
 * 下单成功回调
 */
public interface BillingSuccessCallback<T> {

    void onSuccess(T data);
}
