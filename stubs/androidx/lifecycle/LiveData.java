// Stand-in for AndroidX Lifecycle's LiveData: the owner of an observer.
package androidx.lifecycle;

public class LiveData {
}
