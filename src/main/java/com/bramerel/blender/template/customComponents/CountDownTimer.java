/*
 * Counts down on the main thread. start and resume set an absolute stop time on the
 * elapsed-realtime clock and post a tick. Each tick reports the time left through onTick and
 * reposts itself until that time passes, then calls onFinish. pause cancels the queued tick and
 * saves the time left so resume can carry on from it.
 */
package com.bramerel.blender.template.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// android.os.CountDownTimer that can be paused and resumed
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private long millisLeftWhenPaused;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(millisLeft);
                // Waits no longer than the time left, so with 250 ms left and a 1000 ms interval
                // the last check comes at the stop time rather than 750 ms late.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimer start() {
        return runFor(millisInFuture);
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            millisLeftWhenPaused = stopTime - SystemClock.elapsedRealtime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            runFor(millisLeftWhenPaused);
        }
    }

    private CountDownTimer runFor(long millis) {
        paused = false;
        running = true;
        // Drops any tick already queued, so calling start twice does not run two tick chains at
        // once.
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime() + millis;
        handler.post(tick);
        return this;
    }
}
