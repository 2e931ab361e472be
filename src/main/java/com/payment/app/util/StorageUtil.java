package com.payment.app.util;

import java.io.File;

import app.ui.base.AppContext;

/**
 * The app's own storage directory.
 */
public class StorageUtil {
    /**
     * This is the app-private files directory of the application context. It needs no storage
     * permission.
     */
    public static File getAppDir() {
        return AppContext.getContext().getFilesDir();
    }
}
