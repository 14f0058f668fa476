// Stand-in for Media3's TS program table entry (renamed): a program number and its PID.
package app.video;

public final class TableEntry {
    public final int programNumber;
    public final long pid;

    public TableEntry(int programNumber, long pid) {
        this.programNumber = programNumber;
        this.pid = pid;
    }
}
