// Stand-in for a marker interface of a library contract (renamed).
package app.video;

public interface BaseContract {
}
