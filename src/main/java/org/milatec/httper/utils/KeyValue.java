/*
 * Immutable key and value pair with value equality, usable in hashed collections and, being
 * Serializable, in Intent extras.
 */
package org.milatec.httper.utils;

import java.io.Serializable;

/**
 * A header or parameter entry. Lists of it travel as Intent extras.
 */
public class KeyValue implements Serializable {

    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyValue)) {
            return false;
        }
        KeyValue other = (KeyValue) o;
        return key.equals(other.key) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // Combines both strings, so equal pairs hash alike; key "a" and value "b" give 31 * 97 +
        // 98 = 3105.
        return 31 * key.hashCode() + value.hashCode();
    }
}
