/*
 * Rotates each pager page about the edge it shares with the centered page, 90 degrees per page of
 * offset, so neighbouring pages turn like cube faces.
 */
package cyrator.apphowtodrawanimals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the faces of a cube: each page rotates about its edge by its position.
 */
public class CubeTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        // An offset of -1 gives -90 degrees.
        page.setRotationY(90f * position);
    }
}
