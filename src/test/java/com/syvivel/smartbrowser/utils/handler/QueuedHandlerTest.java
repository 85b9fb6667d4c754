/*
 * Checks that a paused QueuedHandler holds the messages its shouldQueue accepts and sends them
 * through dispatch, in the order they came, when it is resumed.
 */
package com.syvivel.smartbrowser.utils.handler;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueuedHandlerTest {

    @Test
    public void holdsAcceptedMessagesWhilePausedAndSendsThemOnResume() {
        final List<Integer> handled = new ArrayList<>();
        QueuedHandler handler = new QueuedHandler() {
            @Override
            protected boolean shouldQueue(Message msg) {
                // Messages with what 0 are not queued while paused.
                return msg.what != 0;
            }

            @Override
            protected void dispatch(Message msg) {
                // Records what times 10 plus arg1, so what 1 with arg1 5 gives 15.
                handled.add(msg.what * 10 + msg.arg1);
            }
        };

        handler.pause();
        handler.obtainMessage(1, 5, 0).sendToTarget();
        handler.obtainMessage(0).sendToTarget();
        handler.obtainMessage(2, 6, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is dispatched while paused, not even the message that was not queued.
        assertTrue(handled.isEmpty());

        handler.resume();
        handler.obtainMessage(3).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The held messages 15 and 26 come out in order before 30, which is sent after the resume;
        // the message with what 0 never arrives.
        assertEquals(Arrays.asList(15, 26, 30), handled);
    }
}
