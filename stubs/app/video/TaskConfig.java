// Stand-in for Media3's ExtractorOutput placeholder (renamed): a marker output of one kind.
package app.video;

public class TaskConfig {
    public final int kind;

    public TaskConfig(int kind) {
        this.kind = kind;
    }
}
