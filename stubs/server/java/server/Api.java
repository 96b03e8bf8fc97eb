// Part of the backend stand-in (see ApiServer): the methods it answers, each computed from the store and the request.
package server;

public class Api {
    static void register(final ApiServer s) {
    }
}
