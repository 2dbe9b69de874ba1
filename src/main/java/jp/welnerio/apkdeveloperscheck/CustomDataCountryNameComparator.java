package jp.welnerio.apkdeveloperscheck;

import java.util.Comparator;

/**
 * Orders rows by country name using case-sensitive String.compareTo, reduced to -1, 0 or 1. A null
 * name throws NullPointerException.
 */
public class CustomDataCountryNameComparator implements Comparator<CustomData> {
    @Override
    public int compare(CustomData g1, CustomData g2) {
        String s1 = g1.getCountryName();
        String s2 = g2.getCountryName();

        if (s1.compareTo(s2) > 0) {
            return 1;
        } else if (s1.equals(s2)) {
            return 0;
        } else {
            return -1;
        }
    }
}
