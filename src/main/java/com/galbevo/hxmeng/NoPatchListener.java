/*
 * Logger adapter that reports every message as not loggable, so nothing is printed through it.
 */
package com.galbevo.hxmeng;

import com.orhanobut.logger.AndroidLogAdapter;

public final class NoPatchListener extends AndroidLogAdapter {
    @Override
    public boolean isLoggable(int level, String message) {
        return false;
    }
}
