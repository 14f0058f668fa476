/*
 * Callback that keeps only a kind number from its constructor and switches on it when a value
 * arrives; source and index are not stored.
 */
package app.video;

public final class SwitchCallback implements ValueCallback {
    public final int mKind;

    public SwitchCallback(ActionSource source, int index, int kind) {
        mKind = kind;
    }

    @Override
    public void onValue(Object value) {
        switch (mKind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }
}
