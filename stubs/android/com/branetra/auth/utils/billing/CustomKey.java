package com.branetra.auth.utils.billing;

/**
 * Stand-in for the key decoder: the billing key stays encoded here, so key() hands its input back.
 */
public enum CustomKey {
    NP;

    public String key(String encoded) {
        return encoded;
    }
}
