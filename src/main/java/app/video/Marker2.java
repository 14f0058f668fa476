/*
 * Declares an empty interface with no methods for types to implement.
 */
package app.video;

public interface Marker2 {
}
