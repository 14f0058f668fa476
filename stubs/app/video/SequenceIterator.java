// Stand-in for Kotlin's SequenceBuilderIterator (renamed): iterates the values its block yields.
package app.video;

import java.util.LinkedList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SequenceIterator implements Iterator {
    public BlockContinuation nextStep;
    private final LinkedList values = new LinkedList();

    /**
     * Only queues the value; Kotlin's yield suspends the block after each one.
     */
    public void yield(Object value) {
        values.add(value);
    }

    private void step() {
        BlockContinuation step = nextStep;
        if (step != null) {
            nextStep = null;
            step.resume();
        }
    }

    @Override
    public boolean hasNext() {
        step();
        return !values.isEmpty();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return values.poll();
    }
}
