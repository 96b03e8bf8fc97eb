// Part of the backend stand-in (see ApiServer): generation B's home, canons, parlors, questions, orders and reservations.
package server;

class OldApi {
    static void register(final ApiServer s) {
    }
}
