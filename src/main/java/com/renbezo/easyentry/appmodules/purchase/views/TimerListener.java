package com.renbezo.easyentry.appmodules.purchase.views;

/**
 * Receives countdown ticks and the end of the reservation time.
 */
public interface TimerListener  {

    /**
     * called whenever the timer has been updated
     * @param millisUntilFinished the current time left until timer is over
     * @param secondsInMilli the interval to count down
     */
    void update(long millisUntilFinished, long secondsInMilli);

    /**
     * called when the time is over
     * */
    void timeOver();
}
