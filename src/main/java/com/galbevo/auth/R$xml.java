/*
 * Declares three int constants for XML keys; 2132017153 is skipped.
 */
package com.galbevo.auth;

public final class R$xml {
    public static final int file_paths = 2132017152;
    public static final int network_security_config = 2132017154;
    public static final int provider_paths = 2132017155;
}
