/*
 * Part of the backend stand-in: the rental endpoints (their data is the seed's "rental" section).
 */
package backend;

final class RentalApi {

    static void register(Backend backend) {
    }
}
