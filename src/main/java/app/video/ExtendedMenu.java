/*
 * Marker interface that adds no members to Menu.
 */
package app.video;

import android.view.Menu;

public interface ExtendedMenu extends Menu {

}
