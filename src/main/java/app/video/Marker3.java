/*
 * Declares no members; implementing it only tags a type.
 */
package app.video;

public interface Marker3 {}
