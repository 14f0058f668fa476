/*
 * Contract for a no-argument task, plus one shared FallbackPolicy constant.
 */
package app.video;

public interface Executable {
    FallbackPolicy NO_RETRY = new FallbackPolicy(15);

    void execute();
}
