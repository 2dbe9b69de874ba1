/*
 * Application subclass holding one process-wide flag, hideFlag, with a getter and setter.
 */
package jp.welnerio.apkdeveloperscheck;

import android.app.Application;

public class Globals extends Application {
    boolean hideFlag;

    public boolean isHideFlag() {
        return hideFlag;
    }

    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }
}
