/*
 * Part of the backend stand-in: the commonweal endpoints (their data is the seed's "commonweal" section).
 */
package backend;

final class CommonwealApi {

    static void register(Backend backend) {
    }
}
