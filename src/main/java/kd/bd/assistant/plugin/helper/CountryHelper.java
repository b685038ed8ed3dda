package kd.bd.assistant.plugin.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Countries of the administrative divisions.
 */
public class CountryHelper {

    public static final String CHINA_MAINLAND = "CN";

    /**
     * True for the mainland China country record; false for null.
     */
    public static boolean isChina(DynamicObject country) {
        // The match is exact and case-sensitive on "CN". A record with no number gives false.
        return country != null && CHINA_MAINLAND.equals(country.getString("number"));
    }
}
