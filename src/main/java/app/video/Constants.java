/*
 * Holds one shared PlayerHolder, created once with the argument 26.
 */
package app.video;

public interface Constants {
    PlayerHolder DEFAULT_TABLE = new PlayerHolder(26);
}
