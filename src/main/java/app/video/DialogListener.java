package app.video;

/** Dialog answers heard by MultiHandler (its methods come from StartupListener). */
public interface DialogListener {
}
