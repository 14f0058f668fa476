// Stand-in for a library key part (renamed) that MultiHandler passes on; its callers use no member of it.
package app.video;

public class PrimaryKey {
}
