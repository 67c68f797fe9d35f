/*
 * Briefly shows a view and then hides it: animate makes it visible and fades it in over 200 ms. It
 * fades out over 200 ms starting 2000 ms after the start, and the view is set GONE when the set
 * ends.
 */
package es.rendanex.android.empleo.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class FadeInOutAnimation {
    private View view;

    public FadeInOutAnimation(View view) {
        this.view = view;

    }

    public void animate() {
        view.setVisibility(View.VISIBLE);
        //prepare the alpha animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);

        //This will fade out the view to 0.0 alpha 2 seconds after the animation starts.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setStartOffset(2000);
        fadeOut.setDuration(200);

        // Passing true makes both alphas share the set's interpolator; both start together, and
        // the fade-out's offset keeps them apart in time.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This will keep the view hidden after animation completes
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

}
