package app.video;

/** Bottom navigation item selection, as MultiHandler hears it (its method comes from MenuCallback). */
public interface NavigationListener {
}
