/*
 * Exposes one shared RequestBodies instance as an implicitly static, final constant.
 */
package app.video;

public interface Defaults {
    RequestBodies DEFAULT_FACTORY = new RequestBodies();
}
