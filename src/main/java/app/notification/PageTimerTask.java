/*
 * Runs on the Timer's thread and only posts the given Runnable to the Handler, so the Runnable
 * runs on the Handler's thread.
 */
package app.notification;

import android.os.Handler;

import java.util.TimerTask;

    public class PageTimerTask extends TimerTask {

        public final Handler handler;
        public final Runnable task;

        public PageTimerTask(ImageSliderTask imageSliderTask, Handler handler, Runnable update) {
            this.handler = handler;
            this.task = update;
        }

        public void run() {
            handler.post(task);
        }

    }
