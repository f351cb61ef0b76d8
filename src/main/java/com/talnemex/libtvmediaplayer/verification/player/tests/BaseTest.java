/*
 * Base class for player verification tests that a Manager runs as Runnables. A subclass does its
 * work in run, adds Result objects to mResults and reports progress through onProgress. When it
 * finishes it calls onEnd, which marks the test complete and asks the manager to run the next
 * test. isPassed and result summarise whatever results were collected.
 */
package com.talnemex.libtvmediaplayer.verification.player.tests;

import com.talnemex.libtvmediaplayer.verification.player.Manager;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;

public abstract class BaseTest implements Runnable {
    private String mName = new String("[]");
    private Manager mManager = null;
    public ArrayList<Result> mResults = new ArrayList<Result>();
    public int mProgress = 0;

    /**
     * volatile so that a completion set by onEnd on one thread is seen by isCompleted and progress
     * on another thread.
     */
    private volatile boolean mComplete = false;

    BaseTest(Manager manager, String name) {
        mManager = manager;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Manager manager() {
        return mManager;
    }

    public void update() {
    }

    public boolean isCompleted() {
        return mComplete;
    }

    /**
     * True only when every recorded result passed, so a test that recorded no results counts as
     * passed.
     */
    public boolean isPassed() {
        boolean allpass = true;
        for (Result result : mResults) {
            if (!result.isPassed()) {
                allpass = false;
                break;
            }
        }
        return allpass;
    }

    public String result() {
        StringBuilder sb = new StringBuilder();
        for (Result result : mResults) {
            // The number printed before each entry is the list position that indexOf finds, giving
            // lines such as "  (0) true".
            sb.append("  (" + mResults.indexOf(result) + ") ");
            sb.append(result.toString());
            sb.append("\n");
        }

        return sb.toString();
    }

    public String result(int index) {
        // An index at or past the end returns "empty" instead of reading the list.
        return index >= mResults.size() ? "empty" : "" + mResults.get(index).toString();
    }

    public boolean onError(int what, int extra) {
        return false;
    }


    /* Methods for inherit */
    public void onStart() {
        LogTv.d(this, "onStart");
        onProgress(0);
    }

    /**
     * Completion is set before runNext so the manager sees this test as finished when it moves on,
     * and progress is fixed at 100.
     */
    public void onEnd() {
        LogTv.d(this, "onEnd");
        mComplete = true;
        mProgress = 100;
        mManager.runNext();
    }

    public void onProgress(int percent) {
        mProgress = percent;
        manager().onNotifyProgress(this, mProgress);
    }

    public int progress() {
        // Once the test is complete this reports 100, whatever onProgress last stored.
        return mComplete?100:mProgress;
    }


    /**
     * A pass/fail record that starts as failed; subclasses add detail and may override isPassed.
     */
    public class Result {
        boolean mPassed = false;


        public boolean isPassed() {
            return mPassed;
        }

        public String toString() {
            return mPassed ? "true" : "false";
        }
    }


    /**
     * A result whose text is its accumulated string, while pass/fail still comes from mPassed.
     */
    class StringResult extends Result {
        StringBuilder mValue = new StringBuilder();

        public String toString() {
            return mValue.toString();
        }
    }

}
