// Stand-in for Media3's Assertions (renamed).
package app.video;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        ArgumentChecks.checkArgument(expression);
    }
}
