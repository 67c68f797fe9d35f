/*
 * Shows a looping frame animation as a loading indicator: every constructor inflates the
 * frame_loading_2 layout into this RelativeLayout and starts the animation drawn as the background
 * of its inner image.
 */
package es.rendanex.android.empleo.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import es.rendanex.android.empleo.R;

public class FrameLoading2 extends RelativeLayout {

    public FrameLoading2(Context context)
    {
        super(context);
        init(context);
    }

    public FrameLoading2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public FrameLoading2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_loading_2, this, true);

        // Relies on the layout's shape: the first child must be a RelativeLayout whose first child
        // is an ImageView with an AnimationDrawable background, or a cast throws.
        RelativeLayout rl = (RelativeLayout) getChildAt(0);
        ImageView ivLoading = (ImageView) rl.getChildAt(0);

        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        animationDrawable.start();
    }
}
