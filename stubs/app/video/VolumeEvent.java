// Stand-in for Media3's volume-changed listener event (renamed): tells each listener the new volume.
package app.video;

public final class VolumeEvent implements ListenerSet.Event {

    public final float volume;

    public VolumeEvent(float volume) {
        this.volume = volume;
    }

    @Override
    public void invoke(Object listener) {
        if (listener instanceof PlayerBase.Listener) {
            ((PlayerBase.Listener) listener).onVolumeChanged(volume);
        }
    }
}
