/*
 * Mutable holder pairing a string key with a string value.
 */
package common.model;

public class KeyValuePair {

    public String key;

    public String value;
}
