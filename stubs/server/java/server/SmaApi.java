// Part of the backend stand-in (see ApiServer): the shop assistant and account book (sma).
package server;

class SmaApi {
    static void register(final ApiServer s) {
    }
}
