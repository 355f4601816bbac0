/*
 * Bitmap drawable that hands drawing to the public inner drawable once it is set, and draws
 * nothing until then.
 */
package ma.babmagazine.Adapter;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {

    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
