// Part of the backend stand-in (see ApiServer): sign-in, registration, SMS codes, profile and the "my" tab of generation A.
package server;

class AccountApi {
    static void register(final ApiServer s) {
    }
}
