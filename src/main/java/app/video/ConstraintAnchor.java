/*
 * Models one connection point of a layout widget. The anchor links to a target anchor with a
 * normal offset and an optional fallback margin, and every target keeps a set of the anchors that
 * point at it. connectTo and reset keep both sides of that link in step. getResolvedMargin picks
 * which margin applies from the visibility of the owner and of the target. Type codes are mapped
 * through ParserUtils.ordinalOf, both to find another anchor of the same owner and to decide which
 * type pairings may be connected.
 */
package app.video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    public ConstraintAnchor target;
    public final ConstraintWidget owner;
    public final int type;
    /**
     * Anchors whose target is this one. It stays null until the first connection, and reset drops
     * it when the last dependent leaves.
     */
    public HashSet dependents = null;
    /**
     * Fallback margin, used only when the target's owner has visibility 8. Integer.MIN_VALUE means
     * no fallback margin was given.
     */
    public int margin = Integer.MIN_VALUE;
    public boolean resolved;
    public int finalValue;
    public int offset = 0;
    public SolverVariable solverVariable;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Connects with no fallback margin and with the type check applied.
     */
    public final void connect(ConstraintAnchor target, int margin) {
        connectTo(target, margin, Integer.MIN_VALUE, false);
    }

    /**
     * A null target disconnects this anchor entirely. Otherwise, unless force is set, an invalid
     * pairing returns false and leaves the anchor unchanged.
     */
    public final boolean connectTo(ConstraintAnchor target, int margin, int goneMargin, boolean force) {
        if (target == null) {
            reset();
            return true;
        }
        if (!force && !isValidConnection(target)) {
            return false;
        }
        // Registers this anchor in the target's dependents, so the target can later reach
        // everything that depends on it.
        this.target = target;
        if (target.dependents == null) {
            target.dependents = new HashSet();
        }
        HashSet n = this.target.dependents;
        if (n != null) {
            n.add(this);
        }
        this.offset = margin;
        this.margin = goneMargin;
        return true;
    }

    /**
     * Calls UiUtils.findDependents for the owner widget of each anchor that points here. It does
     * nothing when there are none.
     */
    public final void addDependents(int widthMode, LinearSystem system, ArrayList container) {
        HashSet dependents = this.dependents;
        if (dependents != null) {
            Iterator iterator = dependents.iterator();
            while (iterator.hasNext()) {
                ConstraintAnchor dep = (ConstraintAnchor) iterator.next();
                UiUtils.findDependents(dep.owner, widthMode, container, system);
            }
        }
    }

    public final int getFinalValue() {
        // An anchor that has not been resolved reports 0, not its stored value.
        return this.resolved ? this.finalValue : 0;
    }

    /**
     * Example with offset 16 and margin 4: if the target's owner has visibility 8 the result is 4,
     * otherwise 16. With margin left at Integer.MIN_VALUE the result is the offset. An owner with
     * visibility 8 always yields 0.
     */
    public final int getResolvedMargin() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        if (this.margin == Integer.MIN_VALUE) {
            return this.offset;
        }
        ConstraintAnchor target = this.target;
        if (target != null && target.owner.visibility == 8) {
            return this.margin;
        }
        return this.offset;
    }

    /**
     * Maps the ordinal to another anchor of the same owner: ordinal 1 gives right, 2 bottom, 3
     * left and 4 top. Ordinals 0 and 5 to 8 give null.
     */
    public final ConstraintAnchor getAnchor() {
        int type = this.type;
        ConstraintWidget owner = this.owner;
        switch (ParserUtils.ordinalOf(type)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return owner.rightAnchor;
            case 2:
                return owner.bottomAnchor;
            case 3:
                return owner.leftAnchor;
            case 4:
                return owner.topAnchor;
            default:
                // Any other ordinal fails immediately instead of returning a value.
                throw new AssertionError(ParserUtils.nameOf(type));
        }
    }

    /**
     * True when the anchor that getAnchor maps for any dependent currently has a target.
     */
    public final boolean hasVisibleDependents() {
        HashSet dependents = this.dependents;
        if (dependents == null) {
            return false;
        }
        for (ConstraintAnchor anchor : (HashSet<ConstraintAnchor>) dependents) {
            if (anchor.getAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * A null anchor is never a valid target.
     */
    public final boolean isValidConnection(ConstraintAnchor anchor) {
        if (anchor == null) {
            return false;
        } else {
            int n = this.type;
            ConstraintWidget owner = anchor.owner;
            int type = anchor.type;
            // A pairing of equal types is allowed, except type 6, which needs hasBaseline on both
            // owners.
            if (type == n) {
                return (n != 6 || (owner.hasBaseline && this.owner.hasBaseline));
            } else {
                // For different types, the switch is on this anchor's ordinal while the target's
                // raw type is compared. Example: ordinal 1 or 3 accepts type 2 or 4, and also type
                // 8 when the target's owner is a Guideline. Ordinals 0, 7 and 8 accept nothing.
                switch (ParserUtils.ordinalOf(n)) {
                    case 0:
                    case 7:
                    case 8:
                        return false;

                    case 1:
                    case 3:
                        boolean q;
                        if (type == 2 || type == 4)
                            q = true;
                        else
                            q = false;
                        if (owner instanceof Guideline)
                            return q || type == 8;
                        else
                            return q;

                    case 2:
                    case 4:
                        boolean w;
                        if (type == 3 || type == 5)
                            w = true;
                        else
                            w = false;
                        if (owner instanceof Guideline)
                            return w || type == 9;
                        else
                            return w;

                    case 5:
                        return type != 2 && type != 4;

                    case 6:
                        return type != 6 && type != 8 && type != 9;

                    default:
                        throw new AssertionError(ParserUtils.nameOf(n));

                }
            }
        }
    }

    /**
     * Removes this anchor from its target's dependents and drops that set once it is empty. It
     * then returns its own link, dependents, offset, margin and resolved value to the constructor
     * defaults.
     */
    public final void reset() {
        ConstraintAnchor target = this.target;
        if (target != null) {
            HashSet n = target.dependents;
            if (n != null) {
                n.remove(this);
                if (this.target.dependents.size() == 0)
                    this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.offset = 0;
        this.margin = Integer.MIN_VALUE;
        this.resolved = false;
        this.finalValue = 0;
    }

    /**
     * Resets an existing solver variable instead of replacing it, so the same object stays
     * attached to this anchor.
     */
    public final void ensureSolverVariable() {
        if (this.solverVariable == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            this.solverVariable.reset();
        }
    }

    /**
     * Marks the anchor resolved, so getFinalValue returns this value from now on.
     */
    public final void setFinalValue(int value) {
        this.finalValue = value;
        this.resolved = true;
    }

    @Override
    public final String toString() {
        // Format is the owner's debug name, a colon, then the type name.
        return this.owner.debugName + ":" + ParserUtils.nameOf(this.type);
    }
}
