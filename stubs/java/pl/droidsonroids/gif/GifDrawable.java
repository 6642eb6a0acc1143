// Stand-in for android-gif-drawable (its decoding is native code): shows the first image of the
// GIF, decoded with BitmapFactory. A still image has nothing more to play, so the animation counts
// as completed once that image is first drawn; the listeners are then called on the main looper.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
    private boolean completed;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Cannot decode resource " + id);
        }
        return bitmap;
    }

    /** One still image plays once, whatever the count. */
    public void setLoopCount(int loopCount) {
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean isAnimationCompleted() {
        return completed;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!completed) {
            completed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    for (AnimationListener listener : new ArrayList<AnimationListener>(listeners)) {
                        listener.onAnimationCompleted();
                    }
                }
            });
        }
    }
}
