package com.talratra.guang.base.services.function;

import android.app.Activity;

import standin.BillingService;
import unnamed.AdLogger;
import unnamed.BillingError;
import unnamed.BillingFailCallback;
import unnamed.BillingSuccessCallback;

/**
 * 内购：把订单（商品、支付方式、手机号）交给支付服务，按支付结果回调
 */
public class FunctionInnerBuy {

    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * @param payType 1 微信, 2 支付宝; it replaces the builder's pay type
     */
    public void pay(Activity activity, int payType, Builder builder,
                    BillingSuccessCallback<OrderResult> success, BillingFailCallback fail) {
        builder.setPayType(payType);
        BillingService.Order order = BillingService.placeOrder(builder.getProductId(), builder.getPayType(), phoneNum);
        AdLogger.i("ygsdk", "order " + order.orderId + " paid: " + order.paid);
        if (order.paid) {
            success.onSuccess(new OrderResult(order.orderId));
        } else {
            fail.onFail(new BillingError("订单未支付：" + order.orderId));
        }
    }

    public static class Builder {

        private String productId;

        private int payType;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }

    public static class OrderResult {

        private final String orderId;

        public OrderResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
