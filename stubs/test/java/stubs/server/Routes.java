/* Stand-in server: installs the routes of each vendor host the code names (one line a module). */
package stubs.server;

final class Routes {
    private Routes() {
    }

    static void installAll(StandInServer server) {
        AlexRoutes.install(server);
        NeptuneRoutes.install(server);
    }
}
