// Stand-in for Media3's FormatHolder / forwarding event listener (renamed): holds the format a stream hands over.
package app.video;

public class EventHolder {
    public Format value;
    public Object host;
    public Object playerRef;

    public void clear() {
        value = null;
    }
}
