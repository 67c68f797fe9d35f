/*
 * Stand-in for the item animator library jp.wasabeef.recyclerview.animators (not served): added
 * rows fade in while sliding in from the left.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * DefaultItemAnimator fades an added row from alpha 0 to 1; this one also starts the row a third
 * of its width to the left and slides it to its place over the same add duration. Removals, moves
 * and changes are the default ones.
 */
public class FadeInLeftAnimator extends DefaultItemAnimator {

    private final Map<RecyclerView.ViewHolder, Animator> mSlides = new HashMap<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        holder.itemView.setTranslationX(-holder.itemView.getWidth() / 3f);
        return pending;
    }

    @Override
    public void onAddStarting(final RecyclerView.ViewHolder item) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(item.itemView, View.TRANSLATION_X, 0f);
        slide.setDuration(getAddDuration());
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSlides.get(item) == animation) {
                    mSlides.remove(item);
                }
            }
        });
        mSlides.put(item, slide);
        slide.start();
    }

    /**
     * Called however the add ends (finished, cancelled or never started): the row rests in place.
     */
    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        Animator slide = mSlides.remove(item);
        if (slide != null) {
            slide.cancel();
        }
        item.itemView.setTranslationX(0);
    }
}
