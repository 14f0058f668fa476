// Stand-in for a delegate factory argument (renamed).
package app.video;

public class DelegateFactory {
}
