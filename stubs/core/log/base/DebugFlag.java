// Stand-in for the maker's logging library (core.log.base): the global debug switch.
package core.log.base;

public class DebugFlag {
    public static boolean isDebug;
}
