package app.video;

/** A record base: records are equal when they are of the same class. */
public abstract class BaseRecord {
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
