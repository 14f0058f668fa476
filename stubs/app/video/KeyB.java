// Stand-in for a library key type paired in MultiHandler's pair sinks (renamed).
package app.video;

public class KeyB {
}
