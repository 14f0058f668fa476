/*
 * Plain holder for a name, a value and an untyped item list.
 */
package app.video;

import java.util.ArrayList;

public final class ValueBundle {
    public String name;
    public String value;
    public ArrayList items;
}
