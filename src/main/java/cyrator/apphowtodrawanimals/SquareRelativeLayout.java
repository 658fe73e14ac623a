/*
 * Makes a RelativeLayout square by measuring it with its width spec for both dimensions; the
 * constructors only forward to the superclass.
 */
package cyrator.apphowtodrawanimals;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context)
    {
        super(context);
    }


    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The height spec is ignored, so a cell given 300px of width measures 300x300 whatever height
     * its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Making the layout a square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
