/*
 * Gives the fixed prefix that marks a report table name as this product's.
 */
package com.ixvotec.base.util;

/**
 * 内推SDK里本产品的配置
 */
public class Configure {

    /**
     * 本产品上报表名的前缀，表名带这个前缀的按内推SDK的产品表上报
     */
    public static String getProductTableNamePrefix() {
        return "whitetile2_";
    }
}
