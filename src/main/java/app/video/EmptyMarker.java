/*
 * Marker type declaring no methods, so implementing it adds nothing.
 */
package app.video;

public interface EmptyMarker {
}
