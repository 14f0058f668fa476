// Stand-in for a library callback interface (renamed) that MultiHandler implements; its callers use no member of it.
package app.video;

public interface ElementSink {
}
