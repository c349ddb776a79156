/*
 * Records where and when a touch went down and up on a view, keeping view-relative and screen
 * coordinates with wall-clock times in public fields for later reading.
 */
package ad.tracking.state;

import android.view.MotionEvent;
import android.view.View;

import app.ad.util.AdLog;

public class ClickTouchListener implements View.OnTouchListener {

    public double downX;
    public double downY;
    public double downRawX;
    public double downRawY;
    public double upX;
    public double upY;
    public double upRawX;
    public double upRawY;
    public long downTime;
    public long upTime;


    /**
     * Only ACTION_DOWN and ACTION_UP are stored, and each overwrites the previous gesture's
     * values; moves and cancels leave the fields as they were. Returning false leaves the event
     * unconsumed, so the view's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                downTime = System.currentTimeMillis();
                AdLog.log(2, "NxAd", new Object[]{String.format("ClickInfo Down %.2f %.2f %.2f %.2f %d",
                        downX, downY, downRawX, downRawY, downTime)});
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = e.getX();
                upY = e.getY();
                upRawX = e.getRawX();
                upRawY = e.getRawY();
                upTime = System.currentTimeMillis();
                AdLog.log(2, "NxAd", new Object[]{String.format("ClickInfo Up %.2f %.2f %.2f %.2f %d",
                        upX, upY, upRawX, upRawY, upTime)});
                break;
            }
        }
        return false;
    }
}
