// Part of the backend stand-in (see ApiServer): generation B (actvity/, html/HtmlUitls) methods and GET routes.
package server;

class OldApi {
    static void register(final ApiServer s) {
    }
}
