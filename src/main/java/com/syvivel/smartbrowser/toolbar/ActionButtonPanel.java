/*
 * Builds and updates a row of swipe buttons inside a given container, one per ButtonActionSet,
 * each bound to the shared ActionCallback and to the button sense value read from AppSettings.
 * setActions must run first: it creates the buttons array that the reset, freeze, color filter and
 * drawable methods walk over, and until then that array is null. Themed toolbars pass their shared
 * tint and background into the panel through the last two methods.
 */
package com.syvivel.smartbrowser.toolbar;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.smartbrowser.R;
import com.syvivel.smartbrowser.action.ActionCallback;
import com.syvivel.smartbrowser.action.preset.ButtonActionSet;
import com.syvivel.smartbrowser.settings.prefs.AppSettings;
import com.syvivel.smartbrowser.utils.view.swipebutton.SwipeImageButton;

import java.util.List;

public class ActionButtonPanel {

    private final ViewGroup container;
    private final ActionCallback actionCallback;
    private final int buttonHeight;

    /**
     * Null until the first setActions call; after it, its length equals the size of the last list
     * given.
     */
    private SwipeImageButton[] buttons;

    public ActionButtonPanel(ViewGroup viewGroup, ActionCallback actionCallback, int buttonHeight) {
        this.container = viewGroup;
        this.actionCallback = actionCallback;
        this.buttonHeight = buttonHeight;
    }

    public void setActions(List<ButtonActionSet> actionSets) {
        int length = actionSets.size();
        if(buttons != null) {
            // Same count as before: the existing buttons are rebound in place and keep their views
            // and sizes, so nothing is inflated or resized. The sense setting is read again, so a
            // changed setting takes effect here.
            if(buttons.length == length) {
                int i = 0;
                for(SwipeImageButton button : buttons) {
                    button.setAction(actionSets.get(i), actionCallback);
                    button.setSense(AppSettings.buttonSense.getValue());
                    i++;
                }
            } else {
                // Count changed: every child of the container is dropped and a fresh set is
                // inflated and sized. With an empty list the container ends up empty and the array
                // has length zero.
                container.removeAllViews();
                buttons = new SwipeImageButton[length];
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                for (int i = 0; i < length; i++) {
                    buttons[i] = createButton(inflater, container);
                    buttons[i].setAction(actionSets.get(i), actionCallback);
                    buttons[i].setSense(AppSettings.buttonSense.getValue());
                    setSquareSize(buttons[i], buttonHeight);
                }
            }
        } else {
            buttons = new SwipeImageButton[length];
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            for (int i = 0; i < length; i++) {
                buttons[i] = createButton(inflater, container);
                buttons[i].setAction(actionSets.get(i), actionCallback);
                buttons[i].setSense(AppSettings.buttonSense.getValue());
                setSquareSize(buttons[i], buttonHeight);
            }
        }
    }

    public SwipeImageButton createButton(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated with no parent and then added by hand, so the row gets the container's default
        // layout params. The returned view is the inner button, not the inflated root that was
        // added.
        View controlLayout = inflater.inflate(R.layout.toolbar_custom_button, null);
        viewGroup.addView(controlLayout);
        return (SwipeImageButton) controlLayout.findViewById(R.id.button);
    }

    /**
     * Needs the view to already have layout params, as an inflated button inside an added row
     * does; both sides get the same pixel size, so a height of 48 gives a 48 by 48 button.
     */
    public static void setSquareSize(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        view.setLayoutParams(layoutParams);
    }

    public static void setHeight(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    public void resetButtons() {
        for (SwipeImageButton button : buttons) {
            button.reset();
        }
    }

    public void freezeButtons() {
        for (SwipeImageButton button : buttons) {
            button.freeze();
        }
    }

    public void setButtonsColorFilter(ColorFilter tintFilter) {
        for (SwipeImageButton button : buttons) {
            button.setColorFilter(tintFilter);
        }
    }

    public void setButtonsDrawable(Drawable backgroundDrawable) {
        for (SwipeImageButton button : buttons) {
            button.setImageDrawable(backgroundDrawable);
        }
    }
}
