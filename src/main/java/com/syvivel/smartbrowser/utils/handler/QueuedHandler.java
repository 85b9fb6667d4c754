/*
 * A Handler that can be paused. While paused, incoming messages accepted by shouldQueue are held
 * in arrival order and the rest are dropped. resume re-sends the held messages oldest first. When
 * not paused, messages go straight to dispatch.
 */
package com.syvivel.smartbrowser.utils.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class QueuedHandler extends Handler {

    final Vector<Message> queue = new Vector<>();
    private boolean paused;

    public final void resume() {
        paused = false;
        while (queue.size() > 0) {
            Message msg = queue.elementAt(0);
            queue.removeElementAt(0);
            this.sendMessage(msg);
        }
    }

    public final void pause() {
        paused = true;
    }

    @Override
    public final void handleMessage(Message m) {
        if (paused) {
            if (shouldQueue(m)) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                Message copy = new Message();
                copy.copyFrom(m);
                queue.add(copy);
            }
        } else {
            dispatch(m);
        }
    }

    protected abstract boolean shouldQueue(Message msg);

    protected abstract void dispatch(Message msg);
}
