// Stand-in for a Kotlin suspend lambda (renamed): creates the continuation that runs it.
package app.video;

public class CoroutineLambda extends SequenceBlock {
    public BlockContinuation create(SequenceIterator scope, SequenceIterator completion) {
        return new BlockContinuation(scope, completion, this);
    }
}
