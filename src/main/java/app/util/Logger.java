/*
 * Both methods have empty bodies, so every log call is discarded.
 */
package app.util;

// 日志工具（不输出日志）
public class Logger {
    public static void logInfo(String TAG, String msg) {
    }
    public static void logDebug(String TAG, String msg) {
    }
}
