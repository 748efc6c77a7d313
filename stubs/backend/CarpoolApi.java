/*
 * Part of the backend stand-in: the carpool endpoints (their data is the seed's "carpool" section).
 */
package backend;

final class CarpoolApi {

    static void register(Backend backend) {
    }
}
