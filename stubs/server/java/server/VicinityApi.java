// Part of the backend stand-in (see ApiServer): parlors, services, reservations and comments of generation A.
package server;

class VicinityApi {
    static void register(final ApiServer s) {
    }
}
