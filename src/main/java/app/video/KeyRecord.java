/*
 * Equality holds only between KeyRecord instances with equal BaseRecord state, and the hash stays
 * the parent's.
 */
package app.video;

public class KeyRecord extends BaseRecord {

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof KeyRecord && super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
