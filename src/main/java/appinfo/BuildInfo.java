package appinfo;

/**
 * Names the log messages about the app's build, such as its version code.
 */
public final class BuildInfo {
}
