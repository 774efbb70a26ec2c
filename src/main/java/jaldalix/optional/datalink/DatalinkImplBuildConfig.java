/*
 * Holds fixed constants for a release, non-debug build of the datalink implementation library: its
 * package name, flavor and version values.
 */
package jaldalix.optional.datalink;

public final class DatalinkImplBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.ttgame.tob.optional.datalink.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 24201;
  public static final String VERSION_NAME = "2.4.2.1";
}
