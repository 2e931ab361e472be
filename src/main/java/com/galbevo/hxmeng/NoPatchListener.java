package com.galbevo.hxmeng;

import h.t.a.a;

public final class NoPatchListener extends a {
    /**
     * Returning false for every level and message means this listener never takes any action.
     */
    @Override
    public boolean a(int level, String message) {
        return false;
    }
}
