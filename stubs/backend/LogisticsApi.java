/*
 * Part of the backend stand-in: the logistics endpoints (their data is the seed's "logistics" section).
 */
package backend;

final class LogisticsApi {

    static void register(Backend backend) {
    }
}
