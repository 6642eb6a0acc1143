// Stand-in for android-gif-drawable (its decoding is native code): told when the animation ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
