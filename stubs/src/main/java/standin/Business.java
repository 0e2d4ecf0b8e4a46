/*
 * Stand-in server (part server): see StandInServer.
 */
package standin;

final class Business {

    private Business() {
    }

    static void register(final StandInServer s) {
    }
}
