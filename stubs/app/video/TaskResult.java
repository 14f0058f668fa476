// Stand-in for Media3's TrackOutput (renamed).
package app.video;

public class TaskResult {
}
