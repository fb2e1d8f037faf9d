package com.sun.opencard.common;

import com.sun.opencard.utils.OCFUtils;

/**
 * One request parameter. An encoded value is the base64 text from the request and getValue()
 * gives its bytes; any other value is given back as it is.
 */
public class OCFParameters {
    private final String name;
    private final Object value;
    private final boolean encoded;

    public OCFParameters(String name, Object value, boolean encoded) {
        this.name = name;
        this.value = value;
        this.encoded = encoded;
    }

    public Object getValue() throws java.io.IOException {
        return encoded ? OCFUtils.decodeParams((String) value) : value;
    }
}
