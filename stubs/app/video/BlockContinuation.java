// Stand-in for Kotlin's continuation of a sequence block (renamed): resuming runs the block once.
package app.video;

public class BlockContinuation {
    public final SequenceIterator scope;
    public final SequenceIterator completion;
    public final SequenceBlock block;

    public BlockContinuation(SequenceIterator scope, SequenceIterator completion, SequenceBlock block) {
        this.scope = scope;
        this.completion = completion;
        this.block = block;
    }

    public void resume() {
        block.run(scope);
    }
}
