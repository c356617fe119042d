/*
 * Starts a TimeoutTimer with a 3000 ms delay on the main looper and advances Robolectric's clock
 * to the millisecond to see it fire. It then checks that stop cancels a pending run and that a
 * later start uses the delay set with setDelay.
 */
package ctrip.android.pay.qrcode.verify;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The QR code's refresh timer fires once per start after its delay, and stop cancels it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeoutTimerTest {

    @Test
    public void firesOncePerStartAfterTheDelayUnlessStopped() {
        AtomicInteger fired = new AtomicInteger();
        TimeoutTimer timer = new TimeoutTimer(3000, fired::incrementAndGet);

        timer.start();
        // A second start before firing adds no second run: only one fires at 3000 ms.
        timer.start();
        // One millisecond short of the delay, nothing has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, fired.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, fired.get());

        timer.setDelay(500);
        timer.start();
        // stop cancels the pending 500 ms run, so 5000 ms later the count is still 1.
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, fired.get());

        timer.start();
        // Started again, it fires after the new 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, fired.get());
    }
}
