// Stand-in for AppCompat's SubMenuBuilder (renamed): a sub menu of a menu.
package app.video;

public class MenuEntry extends MenuWrapper {
}
