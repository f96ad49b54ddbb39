// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable decodes GIFs in a native
// library that does not load on the JVM): a plain ImageView that shows its drawable as a still.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
