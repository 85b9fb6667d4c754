package com.syvivel.smartbrowser.utils.view.swipebutton;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.ButtonActionSet;

/**
 * Image button whose tap, long press and four swipes run the six slots of its action set.
 */
public class SwipeImageButton extends AppCompatImageButton {
    private final SwipeHandler swipe = new SwipeHandler(this);

    public SwipeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback runs every slot, so it must be given along with non-null actions.
     */
    public void setAction(ButtonActionSet actions, ActionCallback callback) {
        swipe.setActions(actions, callback);
    }

    /** @param sense the swipe distance in dp */
    public void setSense(int sense) {
        swipe.setSense(sense);
    }

    public void reset() {
        swipe.reset();
    }

    /**
     * Touches are ignored until reset() is called.
     */
    public void freeze() {
        swipe.freeze();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The swipe rule sees every event first; the rest of the touch keeps arriving only while
        // super returns true, which needs the button to stay clickable.
        swipe.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
