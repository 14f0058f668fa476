// Stand-in for a list-holder base of a selection tracker (renamed).
package app.video;

public abstract class ListHolderBase {
}
