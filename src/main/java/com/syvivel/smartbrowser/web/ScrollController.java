package com.syvivel.smartbrowser.web;

/**
 * Decides whether pull-to-refresh may be enabled, based on scroll feedback from ScrollWebView.
 */
public class ScrollController {

    public interface Listener {
        void onEdgeChanged(boolean isEdge);
    }

    private final Listener listener;
    private int lastScrollY;

    public ScrollController(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called on every move event. lastScrollY remembers the last positive scrollY and is cleared
     * by reset() on page start and finish.
     */
    public void updateScroll(boolean dragging, int scrollDiff, int scrollY) {
        // edge is reached once the drag is no longer consumed and the page had been scrolled before
        boolean isEdge = !dragging && scrollDiff == 0 && lastScrollY != 0;
        listener.onEdgeChanged(isEdge);
        // A scrollY of zero leaves the remembered value unchanged.
        if (scrollY > 0) lastScrollY = scrollY;
    }

    public void reset() {
        lastScrollY = 0;
    }
}
