// Part of the backend stand-in (see ApiServer): questions, answers, experts, tags, knowledge and campaigns of generation A.
package server;

class QuestionApi {
    static void register(final ApiServer s) {
    }
}
