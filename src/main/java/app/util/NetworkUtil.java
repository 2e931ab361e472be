/*
 * Answers two questions through static calls: whether the active network is connected, and the
 * first non-loopback IPv4 address found on the device's interfaces, as text. Neither call throws;
 * failures give false or an empty string.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state and the device's own address (sent to the server as "clientIP").
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        // A missing context or connectivity service counts as offline rather than failing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Interfaces and their addresses are walked in enumeration order and the first
                    // match wins; IPv6 and loopback addresses are skipped. Any exception, or no
                    // match at all, gives an empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
