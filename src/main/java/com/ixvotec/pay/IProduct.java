/*
 * Lets payment code refer to any purchasable item by its product id alone.
 */
package com.ixvotec.pay;

/**
 * 支付的商品
 */
public interface IProduct {
    String getProductId();
}
