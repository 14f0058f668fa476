// Stand-in for a marker interface of a view command (renamed).
package app.video;

public interface ViewCommand {
}
