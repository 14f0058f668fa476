/*
 * Marker interface that extends BaseContract without declaring members of its own.
 */
package app.video;

public interface ParserSpec extends BaseContract {
}
