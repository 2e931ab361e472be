/*
 * Holds integer IDs for XML resources, which are read through Android's Resources APIs.
 */
package com.galbevo.commonbusiness;

public final class R$xml {
    public static final int file_paths = 2132017152;
    public static final int network_security_config = 2132017154;
    public static final int provider_paths = 2132017155;
}
