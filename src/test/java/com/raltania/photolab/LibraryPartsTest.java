/*
 * Unit-checks classes that the app uses. com.google.b.c.a is checked through the calls shown. The
 * two simplecropview animators are checked through a listener that records each call.
 * ValueAnimatorV14 is stepped by idling the main looper in 15 ms slices. The ValueAnimatorV8 tests
 * pair real sleeps with ShadowSystemClock advances and read the record under the recorder's lock.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.google.b.c.a;
import com.isseiaoki.simplecropview.animation.SimpleValueAnimatorListener;
import com.isseiaoki.simplecropview.animation.ValueAnimatorV14;
import com.isseiaoki.simplecropview.animation.ValueAnimatorV8;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class LibraryPartsTest extends AppTestBase {

    @SuppressWarnings("rawtypes")
    private static class Raw extends a {
    }

    @Test
    public void typeCaptureReadsTheTypeArgument() {
        // The anonymous subclass fixes the full generic argument that the assertions compare, down
        // to the nested List<Integer>.
        a<Map<String, List<Integer>>> captured = new a<Map<String, List<Integer>>>() {
        };
        assertEquals(Map.class, captured.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", captured.toString());
        a<?> rebuilt = a.get(captured.getType());
        assertEquals(captured, rebuilt);
        assertEquals(captured.hashCode(), rebuilt.hashCode());
        // Changing only the innermost argument, from Integer to Long, must make the two unequal.
        assertNotEquals(captured, new a<Map<String, List<Long>>>() {
        });
        assertEquals(String.class, a.get(String.class).getRawType());
        try {
            new Raw();
            throw new AssertionError("a raw capture must fail");
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }

    /** Records the animator's calls: "start", each fraction, "end". */
    private static class Recorder implements SimpleValueAnimatorListener {
        /**
         * One list mixes the strings start and end around the Float fractions. Each method is
         * synchronized because ValueAnimatorV8 calls them off the test thread.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public synchronized void onAnimationStarted() {
            calls.add("start");
        }

        @Override
        public synchronized void onAnimationUpdated(float interpolatedTime) {
            calls.add(interpolatedTime);
        }

        @Override
        public synchronized void onAnimationFinished() {
            calls.add("end");
        }
    }

    @Test
    public void valueAnimatorRunsZeroToOneAndANegativeDurationTakes150ms() {
        ValueAnimatorV14 animator = new ValueAnimatorV14(new LinearInterpolator());
        Recorder recorder = new Recorder();
        animator.addAnimatorListener(recorder);
        // A null listener is added too, and start, updates and end must all get past it.
        animator.addAnimatorListener(null);
        // A duration of -1 is expected to fall back to 150 ms.
        animator.startAnimation(-1);
        assertEquals("start", recorder.calls.get(0));
        // At most 30 slices of 15 ms, 450 ms in all, are idled, stopping once end is recorded.
        for (int i = 0; i < 30 && !recorder.calls.contains("end"); i++) {
            idle(15);
        }
        // 15 ms frames over 150 ms: the first step after 0 is 0.1.
        float firstStep = 0;
        // The first positive fraction is kept. At 15 ms frames over 150 ms that is 15 / 150 = 0.1,
        // with 0.01 of slack.
        for (Object call : recorder.calls) {
            if (call instanceof Float && (Float) call > 0 && firstStep == 0) {
                firstStep = (Float) call;
            }
        }
        assertEquals(0.1f, firstStep, 0.01f);
        // The last update before end must be exactly 1.
        assertEquals(1f, (Float) recorder.calls.get(recorder.calls.size() - 2), 0f);
        assertEquals("end", recorder.calls.get(recorder.calls.size() - 1));

        Recorder cancelled = new Recorder();
        ValueAnimatorV14 second = new ValueAnimatorV14(new LinearInterpolator());
        second.addAnimatorListener(cancelled);
        second.startAnimation(1000);
        // A cancel right after start must still report end last.
        second.cancelAnimation();
        assertEquals("end", cancelled.calls.get(cancelled.calls.size() - 1));
    }

    @Test
    public void timerAnimatorEndsAfterItsDurationAndCapsOvershoot() throws Exception {
        ValueAnimatorV8 animator = new ValueAnimatorV8(new OvershootInterpolator(4f));
        Recorder recorder = new Recorder();
        animator.addAnimatorListener(recorder);
        animator.startAnimation(150);
        // Frames run on the animator's thread against the host's clock, which moves only when told.
        Thread.sleep(100);
        // At 75 of 150 ms the overshoot curve has passed 1, yet the run must not have ended. Each
        // sleep gives frames time to run against the moved clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(75));
        Thread.sleep(100);
        synchronized (recorder) {
            assertFalse(recorder.calls.contains("end"));
            assertTrue("the overshoot is capped at 1", recorder.calls.contains(1f));
        }
        // This brings the clock to 175 ms, past the duration. So end must be recorded, and no
        // update may exceed 1.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        Thread.sleep(100);
        synchronized (recorder) {
            assertEquals("start", recorder.calls.get(0));
            assertEquals("end", recorder.calls.get(recorder.calls.size() - 1));
            for (Object call : recorder.calls.subList(1, recorder.calls.size() - 1)) {
                assertTrue((Float) call <= 1f);
            }
        }
    }

    @Test
    public void timerAnimatorRestartedWhileRunningEndsOnce() throws Exception {
        ValueAnimatorV8 animator = new ValueAnimatorV8(new LinearInterpolator());
        Recorder recorder = new Recorder();
        animator.addAnimatorListener(recorder);
        animator.startAnimation(150);
        Thread.sleep(50);
        // A restart 50 ms of real time in, with the host clock unmoved, must still yield a single
        // end.
        animator.startAnimation(150);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Thread.sleep(200);
        synchronized (recorder) {
            assertEquals(1, Collections.frequency(recorder.calls, "end"));
            assertEquals("end", recorder.calls.get(recorder.calls.size() - 1));
        }
    }
}
