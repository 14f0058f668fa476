// Stand-in for Kotlin stdlib's AbstractIterator base (renamed).
package app.video;

public abstract class BaseCursor {
}
