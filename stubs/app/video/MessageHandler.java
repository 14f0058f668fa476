// Stand-in for Media3's ExoPlayerImplInternal message sender (renamed): delivers player messages.
package app.video;

public class MessageHandler {
}
