package app.video;

/** The base of element classes. */
public class BaseElement {
}
