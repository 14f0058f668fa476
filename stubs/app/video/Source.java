// Stand-in for a Kotlin sequence (renamed): the source an iterator cursor walks.
package app.video;

public class Source {
}
