// Stand-in for AndroidX fragment's Fragment.AnimationInfo (renamed).
package app.video;

import android.animation.Animator;
import android.view.View;

public class AnimationInfo {
    public View animatingView;
    public Animator animator;
}
