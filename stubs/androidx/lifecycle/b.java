// Stand-in for AndroidX Lifecycle's LiveData (obfuscated name), the owner of an observer.
package androidx.lifecycle;

public class b {
}
