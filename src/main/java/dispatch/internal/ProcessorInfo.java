/*
 * Reads the processor count from the JVM once, when the class loads.
 */
package dispatch.internal;

final class ProcessorInfo {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public static final int UNSET = 0;

    public static final int getCpuCount() {
        return cpuCount;
    }

}
