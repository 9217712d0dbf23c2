package com.renvazo.renvazo.tool;

/**
 * Version helpers.
 */
public class PixTool {

    /**
     * Compares dotted versions such as "1.0.54" part by part, numerically where both parts are
     * numbers; missing parts count as 0 and null as "".
     *
     * @return 1 if version1 is newer, 0 if equal, -1 if older
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = (version1 == null ? "" : version1.trim()).split("\\.");
        String[] b = (version2 == null ? "" : version2.trim()).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x.isEmpty() ? "0" : x), Long.parseLong(y.isEmpty() ? "0" : y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }
}
