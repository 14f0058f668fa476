// Stand-in for a delegate base class (renamed).
package app.video;

public class DelegateSpec {
}
