/*
 * Holds fixed constants for a release, non-debug build of the datalink host: its application id,
 * flavor, and version code and name.
 */
package jaldalix.optional.datalink;

public final class DatalinkHostBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.ttgame.tob.zeus.datalink.host";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 24201;
  public static final String VERSION_NAME = "2.4.2.1";
}
