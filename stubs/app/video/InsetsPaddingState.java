// Stand-in for Material's ViewUtils.RelativePadding (renamed): a view's padding before insets.
package app.video;

public class InsetsPaddingState {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public InsetsPaddingState(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
