/*
 * Empty abstract class that adds nothing to what BaseElement provides.
 */
package app.video;

public abstract class AbstractBase extends BaseElement {}
