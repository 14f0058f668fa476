// Stand-in for the block of Kotlin's sequence { } builder (renamed): run yields the values.
package app.video;

public class SequenceBlock {
    public void run(SequenceIterator scope) {
    }
}
