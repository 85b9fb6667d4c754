package com.syvivel.smartbrowser.web;

/**
 * Decides whether pull-to-refresh may be enabled, based on scroll feedback from ScrollWebView.
 */
public class ScrollController {

    public interface Listener {
        void onEdgeChanged(boolean isEdge);
    }

    private final Listener listener;
    private int pendingScroll;

    public ScrollController(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called on every move event. pendingScroll remembers the last positive scrollY and is cleared
     * by reset() on page start and finish.
     */
    public void updateScroll(boolean dragging, int scrollDiff, int scrollY) {
        // edge is reached once the drag is no longer consumed and the page had been scrolled before
        boolean isEdge = !dragging && scrollDiff == 0 && pendingScroll != 0;
        listener.onEdgeChanged(isEdge);
        // A scrollY of zero leaves the remembered value unchanged.
        if (scrollY > 0) pendingScroll = scrollY;
    }

    public void reset() {
        pendingScroll = 0;
    }
}
