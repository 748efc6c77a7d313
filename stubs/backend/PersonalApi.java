/*
 * Part of the backend stand-in: the personal endpoints (their data is the seed's "personal" section).
 */
package backend;

final class PersonalApi {

    static void register(Backend backend) {
    }
}
