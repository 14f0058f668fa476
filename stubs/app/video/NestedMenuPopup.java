// Stand-in for AppCompat's CascadingMenuPopup (renamed): a popup whose item clicks close only the sub menu.
package app.video;

public abstract class NestedMenuPopup extends BaseMenuPopup {
}
