/*
 * Stand-in server (part server): see StandInServer.
 */
package standin;

final class DataFiles {

    private DataFiles() {
    }

    static void register(final StandInServer s) {
    }
}
