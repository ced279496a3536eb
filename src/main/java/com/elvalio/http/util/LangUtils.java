/*
 * Supplies helpers that build hash codes by repeated multiply-and-add from a seed, plus null-aware
 * equality for objects and object arrays.
 */
package com.elvalio.http.util;

public final class LangUtils {

    public static final int HASH_SEED = 17;
    public static final int HASH_OFFSET = 37;

    private LangUtils() {
        super();
    }

    /**
     * Each step multiplies the running seed by 37 and adds the value, wrapping on int overflow;
     * for example hashCode(17, true) gives 17*37+1 = 630.
     */
    public static int hashCode(int seed, int hashcode) {
        return seed * HASH_OFFSET + hashcode;
    }

    public static int hashCode(int seed, boolean b) {
        return hashCode(seed, b ? 1 : 0);
    }

    public static int hashCode(int seed, final Object obj) {
        return hashCode(seed, obj != null ? obj.hashCode() : 0);
    }

    public static boolean equals(final Object obj1, final Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * Two null arrays match; otherwise lengths must agree and each pair must match by the
     * null-aware equals above, so nested arrays compare by identity.
     */
    public static boolean equals(final Object[] a1, final Object[] a2) {
        if (a1 == null) {
            return a2 == null;
        } else {
            if (a2 == null || a1.length != a2.length) {
                return false;
            }
            for (int i = 0; i < a1.length; i++) {
                if (!equals(a1[i], a2[i])) return false;
            }
            return true;
        }
    }

}
