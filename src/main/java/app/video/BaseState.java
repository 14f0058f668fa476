package app.video;

/** The base of state placeholders. */
public class BaseState {
}
