// Stand-in for AppCompat's ShowableListMenu (renamed).
package app.video;

public interface MenuPresenterCallbacks {
}
