/*
 * Answers which distribution flavor the build belongs to by testing the fixed flavor name
 * "aliplay" against known names and prefixes. Because that name is a literal, each answer is
 * fixed: it starts with neither "gp" nor "naranya" and equals none of the other constants, so
 * every method returns false.
 */
package com.ixvotec.util;

public class FlavorUtil {
    private static final String FLAVOR_GP_PREFIX = "gp";
    private static final String FLAVOR_AMAZON = "amazon";
    private static final String FLAVOR_NARANYA_TIGO = "naranya_tigo";
    private static final String FLAVOR_NARANYA_CLARO = "naranya_claro";
    private static final String FLAVOR_NARANYA_ALCATEL = "naranya_alcatel";
    private static final String FLAVOR_NARANYA_NMarket = "naranya_nmarket";
    /**
     * Every naranya_ constant above begins with this prefix, so any of them also passes
     * isNaranyaFlavor.
     */
    private static final String FLAVOR_NARANYA_PREFIX = "naranya";
    private static final String FLAVOR_TENCENT = "tencent";
    private static final String FLAVOR_BAIDU = "baidu";

    /**
     * Prefix match, so any flavor name beginning with gp counts.
     */
    public static boolean isGpFlavor() {
        return "aliplay".startsWith(FLAVOR_GP_PREFIX);
    }

    public static boolean isAmazonFlavor() {
        return FLAVOR_AMAZON.equals("aliplay");
    }

    public static boolean isNaranyaFlavor() {
        return "aliplay".startsWith(FLAVOR_NARANYA_PREFIX);
    }

    public static boolean isNaranyaNMarket() {
        return FLAVOR_NARANYA_NMarket.equals("aliplay");
    }

    public static boolean isNaranyaTigo() {
        return FLAVOR_NARANYA_TIGO.equals("aliplay");
    }

    public static boolean isNaranyaClaro() {
        return FLAVOR_NARANYA_CLARO.equals("aliplay");
    }

    public static boolean isNaranyaAlcatel() {
        return FLAVOR_NARANYA_ALCATEL.equals("aliplay");
    }

    public static boolean isTencentFlavor() {
        return FLAVOR_TENCENT.equals("aliplay");
    }

    public static boolean isBaiduFlavor() {
        return FLAVOR_BAIDU.equals("aliplay");
    }

}
