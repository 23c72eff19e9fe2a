/*
 * Exposes one permission name string constant, nested inside a permission holder class.
 */
package com.bralevio.v2.rc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bralevio.wls_09433725.rc.C2D_MESSAGE";
    }
}
