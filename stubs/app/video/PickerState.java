// Stand-in for Media3 UI's settings list adapter (renamed): the options, the selected one, and the popup.
package app.video;

public class PickerState {
    public final PickerDialog dialog;
    public final Object[] options;
    public int selectedIndex;

    public PickerState(PickerDialog dialog, Object[] options, int selectedIndex) {
        this.dialog = dialog;
        this.options = options;
        this.selectedIndex = selectedIndex;
    }
}
