// Stand-in for the AndroidX fragment that owns an AnimationInfo (renamed).
package app.video;

public class AnimationHost {
    public AnimationInfo animationInfo;

    public AnimationInfo ensureAnimationInfo() {
        if (animationInfo == null) {
            animationInfo = new AnimationInfo();
        }
        return animationInfo;
    }
}
