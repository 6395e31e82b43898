/*
 * Polls every 100 ms on its own thread, comparing the vertical screen position of floatView with
 * that of standardView, and tells the listener when floatView moves above standardView and when it
 * comes back. The show flag remembers the last state reported, so each change fires one callback.
 * The thread starts in the constructor and runs until stop is called, and both callbacks run on
 * that thread.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.view.View;

import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.onPositionTopListener;

public class CheckTop {
    private boolean over = false;
    private boolean show = false;

    public CheckTop(final View floatView, final View standardView, final onPositionTopListener onPositionTopListener) {
        new Thread(new Runnable() {
            public void run() {
                while (!over) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int[] point = new int[2];
                    floatView.getLocationOnScreen(point);
                    int[] selfPoint = new int[2];
                    standardView.getLocationOnScreen(selfPoint);
                    // Negative means floatView sits higher: floatView at y=120 and standardView at
                    // y=200 give -80, which counts as top, while 0 counts as not top.
                    final int foo = point[1] - selfPoint[1];
                    Lg.d("wcw", foo + "");
                    if (foo < 0) {
                        if (!show) {
                            onPositionTopListener.onSelfIsTop();
                            show = true;
                        }
                        continue;
                    }
                    if (show) {
                        onPositionTopListener.onSelfNotTop();
                        show = false;
                    }
                }
            }
        }).start();
    }

    /**
     * The loop reads the flag only after its current sleep and check, so one more pass may run.
     */
    public void stop() {
        over = true;
    }
}
