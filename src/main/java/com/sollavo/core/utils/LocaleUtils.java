/*
 * Eager singleton that resolves string resource ids through the context kept by
 * SollavoApplication.
 */
package com.sollavo.core.utils;

public final class LocaleUtils {
    private static final LocaleUtils INSTANCE = new LocaleUtils();

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        return INSTANCE;
    }

    public String getString(int resId) {
        return SollavoApplication.getAppContext().getString(resId);
    }
}
