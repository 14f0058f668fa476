/*
 * ConditionalTask whose isEnabled always returns true; the owner and buffer go straight to the
 * parent constructor.
 */
package app.video;

public final class AlwaysEnabledTask extends ConditionalTask {
    public AlwaysEnabledTask(androidx.lifecycle.LiveData owner, ExpandableBuffer expandableBuffer) {
        super(owner, expandableBuffer);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
