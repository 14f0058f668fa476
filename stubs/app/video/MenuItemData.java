// Stand-in for AppCompat's MenuItemImpl (renamed).
package app.video;

public class MenuItemData {
}
