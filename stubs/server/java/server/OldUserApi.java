// Part of the backend stand-in (see ApiServer): generation B's account, profile and settings methods.
package server;

class OldUserApi {
    static void register(final ApiServer s) {
    }
}
