/*
 * Record of one product's display and billing data. It has no setters, so only the nested Builder
 * fills it, and toJsonObject turns it into JSON for the game.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个商品的信息，对应 cn_pt2.csv 的一行
 */
public class ProductInfo {
    private String productId;
    private String priceInfo;
    private String title;
    private String description;
    private String priceAmount;
    private String rawProductId;

    public String getProductId() {
        return productId;
    }

    /**
     * 显示的价格，如 "¥ 6.00"
     */
    public String getPriceInfo() {
        return priceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 下单金额，如 "6.00"
     */
    public String getPriceAmount() {
        return priceAmount;
    }

    /**
     * 渠道后台的真实商品id
     */
    public String getRawProductId() {
        return rawProductId;
    }

    /**
     * 给游戏的价格信息
     */
    public JSONObject toJsonObject() {
        // Only productId, price (the display price), title and description are sent. priceAmount
        // and rawProductId stay out, and org.json's put with a null value leaves that key absent.
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("price", priceInfo);
            json.put("title", title);
            json.put("description", description);
        } catch (JSONException e) {
            // On an exception the object filled so far is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Every setter writes into the one ProductInfo created with the builder and returns the
     * builder for chaining. build returns that same object, so setters called after build still
     * change it, and a second build returns the same instance.
     */
    public static class Builder {
        private ProductInfo info = new ProductInfo();

        public Builder setProductId(String productId) {
            info.productId = productId;
            return this;
        }

        public Builder setPriceInfo(String priceInfo) {
            info.priceInfo = priceInfo;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            info.description = description;
            return this;
        }

        public Builder setPriceAmount(String priceAmount) {
            info.priceAmount = priceAmount;
            return this;
        }

        public Builder setRawProductId(String rawProductId) {
            info.rawProductId = rawProductId;
            return this;
        }

        public ProductInfo build() {
            return info;
        }
    }
}
