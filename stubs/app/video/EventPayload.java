// Stand-in for a Media3 event object (renamed): handed on by event dispatchers.
package app.video;

public class EventPayload {
}
