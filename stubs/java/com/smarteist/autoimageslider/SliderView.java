/*
 * Builds and binds every page once when the adapter is set and switches pages by visibility,
 * wrapping at both ends; setAutoCycle(true) alone starts nothing, since only startAutoCycle posts
 * the self-reposting step.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the autoimageslider library's SliderView, which no registry serves here. It shows
 * one page of its adapter at a time and, with auto-cycle on, moves to the next page every
 * setScrollTimeInSec seconds: forward for LAYOUT_DIRECTION_LTR, backward otherwise.
 */
public class SliderView extends FrameLayout {

    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private int step = 1;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + step);
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoCycleDirection(int direction) {
        step = direction == LAYOUT_DIRECTION_LTR ? 1 : -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setSliderAdapter(SliderViewAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        show(0);
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            removeCallbacks(next);
        }
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        if (autoCycle) {
            postDelayed(next, scrollTimeInSec * 1000L);
        }
    }

    private void show(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        current = (position % count + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
    }
}
