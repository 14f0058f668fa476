// Stand-in for a Material/AndroidX callback interface (renamed) that MultiHandler implements; no member of it is called.
package app.video;

public interface BackPressHandler {
}
