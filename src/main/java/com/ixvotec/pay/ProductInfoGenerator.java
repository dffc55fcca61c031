/*
 * Loads the product table from a CSV asset into two static maps and serves lookups and a sorted
 * JSON price list from them. setInfodataFromAsset must run first; until then every lookup returns
 * null and generateProductInfo yields an empty array. Rows whose id is activity_005 go to the
 * activity map and are left out of the price list. getRawProductId and getProductInfo search the
 * product map first and fall back to the activity map. The getGidFor methods map product ids to
 * fixed codes without reading the maps.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ProductInfoGenerator {
    private static final String UNLOCK_MUSIC_FADED = "fragment_003";

    private static final String ChristmastreePackage = "christmastree_package";
    private static final String SELECTION_MUSIC1 = "selection_music1";

    private static final String DIAMOND_12 = "diamond_004";
    private static final String DIAMOND_34 = "diamond_005";
    private static final String DIAMOND_75 = "diamond_006";
    private static final String DIAMOND_194 = "diamond_007";

    private static final String RAW_DIAMOND_12 = "uc_diamond_004";
    private static final String RAW_DIAMOND_34 = "uc_diamond_005";
    private static final String RAW_DIAMOND_75 = "uc_diamond_006";
    private static final String RAW_DIAMOND_194 = "uc_diamond_007";

    private static final String RESURRECTION_BOX1 = "resurrection_box1";
    public static final String activity_005 = "activity_005";
    /**
     * Keyed by column 0 of the CSV; a repeated id overwrites the earlier row.
     */
    private static Map<String, ProductInfo> mProductMap = new HashMap<>();
    private static Map<String, ProductInfo> mActivityMap = new HashMap<>();

    public static void setInfodataFromAsset(Activity mActivity, int rawindexid) {
        // Clearing first means a reload replaces the table rather than merging with it, and a
        // failed read leaves only the rows parsed before the failure.
        mProductMap.clear();
        mActivityMap.clear();
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(mActivity.getResources().getAssets().open("res/CN/cn_pt2.csv"));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // 跳过表头
            bufReader.readLine();
            while ((line = bufReader.readLine()) != null) {
                Log.d("setInfodataFromAsset", line);
                // A plain comma split, so no field may contain a comma. Each row needs at least
                // eleven fields because column 10 is read; a shorter row throws and ends the load
                // at that row through the catch below.
                String[] strSplit = line.split(",");
                ProductInfo productInfo = new ProductInfo.Builder()
                        .setProductId(strSplit[0])
                        .setPriceInfo(strSplit[1])
                        .setTitle(strSplit[2])
                        .setDescription(strSplit[3])
                        .setPriceAmount(strSplit[4])
                        .setRawProductId(strSplit[10])//存储真实id到productinfo中
                        .build();
                if (strSplit[0].equals(activity_005)) {
                    mActivityMap.put(strSplit[0], productInfo);
                } else {
                    mProductMap.put(strSplit[0], productInfo);
                }
                Log.d("setInfodataFromAsset", "mActivityMap size=" + mActivityMap.size() + "  mProductMap size=" + mProductMap.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("setInfodataFromAsset", e.getMessage());
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String generateProductInfo() {
        String result = null;
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, ProductInfo>> set = mProductMap.entrySet();
        if (set != null) {
            List<ProductInfo> productInfoList = new ArrayList<>();
            for (Map.Entry<String, ProductInfo> entry : set) {
                productInfoList.add(entry.getValue());
            }
            // Example: ids diamond_005, album_001, diamond_004 and christmastree_package sort to
            // diamond_004, diamond_005, album_001, christmastree_package.
            Collections.sort(productInfoList, new ProductComparator());
            for (ProductInfo info : productInfoList) {
                jsonArray.put(info.toJsonObject());
            }
            // The same JSON text is handed to setPriceCallback and returned; with no rows loaded
            // it is an empty array.
            PublicMethodUtil.getInst().getiPublicMethod().setPriceCallback(jsonArray.toString());
            Log.d("cmcm", jsonArray.toString());
            result = jsonArray.toString();

        }
        return result;
    }

    private static class ProductComparator implements Comparator<ProductInfo> {

        @Override
        public int compare(ProductInfo lhs, ProductInfo rhs) {
            String lh = lhs.getProductId();
            String rh = rhs.getProductId();

            // album_001 and christmastree_package count as last-placed, and a last-placed id sorts
            // after any other id. Two ids of the same kind fall through to plain string
            // comparison.
            boolean lhLast = lh.equals(ChristmastreePackage) || lh.equals("album_001");
            boolean rhLast = rh.equals(ChristmastreePackage) || rh.equals("album_001");
            if (!lhLast && rhLast) {
                return -1;
            }

            if (lhLast && !rhLast) {
                return 1;
            }

            return lh.compareTo(rh);
        }

    }

    public static String getRawProductId(String productId) {
        String result = null;
        // Returns null when the id is in neither map.
        ProductInfo info = mProductMap.get(productId);
        if (info != null) {
            result = info.getRawProductId();
        } else {
            info = mActivityMap.get(productId);
            if (info != null) {
                result = info.getRawProductId();
            }
        }
        return result;
    }

    public static ProductInfo getProductInfo(String productId) {
        if (mProductMap.size() != 0) {
            // Scans keys with equals, which finds the same entry a map get would; a null productId
            // matches nothing and yields null.
            for (String str : mProductMap.keySet()) {
                if (str.equals(productId)) {
                    ProductInfo info = mProductMap.get(str);
                    return info;
                }
            }
        }
        if (mActivityMap.size() != 0) {
            for (String str : mActivityMap.keySet()) {
                if (str.equals(productId)) {
                    ProductInfo info = mActivityMap.get(str);
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Unlisted ids, including diamond_007, return an empty string. Example: diamond_005 gives 006
     * and activity_005 gives 008. A null productId throws because equals is called on it.
     */
    public static String getGidForChinaMobile(String productId) {
        String gid = "";

        if (productId.equals(DIAMOND_12)) {
            gid = "005";
        } else if (productId.equals(DIAMOND_34)) {
            gid = "006";
        } else if (productId.equals(DIAMOND_75)) {
            gid = "007";
        } else if (productId.equals("activity_001")) {
            gid = "004";
        } else if (productId.equals(activity_005)) {
            gid = "008";
        }

        return gid;
    }

    /**
     * Unlike getGidForChinaMobile, an unlisted id returns null rather than an empty string.
     * Example: diamond_004 gives 008. The first check calls equals on productId, so null input
     * throws.
     */
    public static String getGidForUnicom(String productId) {
        String gid = null;
        if (productId.equals(DIAMOND_12)) {
            gid = "008";
        } else if (productId.equals(DIAMOND_34)) {
            gid = "009";
        } else if (productId.equals(DIAMOND_75)) {
            gid = "010";
        } else if ("activity_001".equals(productId)) {
            gid = "007";
        } else if (activity_005.equals(productId)) {
            gid = "011";
        }
        return gid;
    }
}
