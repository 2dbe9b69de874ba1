/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package jp.welnerio.apkdeveloperscheck;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.welnerio.apkdeveloperscheck.permission.C2D_MESSAGE";
    }
}
