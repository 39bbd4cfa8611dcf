/*
 * One public static long, shared process-wide; zero until some code assigns it.
 */
package app.config;

public class SyncState {
    public static long lastSyncTime;
}
