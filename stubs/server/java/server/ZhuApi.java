// Part of the backend stand-in (see ApiServer): the store manager (zhu) routes.
package server;

class ZhuApi {
    static void register(final ApiServer s) {
    }
}
