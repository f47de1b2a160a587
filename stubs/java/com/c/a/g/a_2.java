// Stand-in for the networking library's cache mode (com.c.a.g.a_2).
package com.c.a.g;

public enum a_2 {
    /** Ask the network; when it cannot be reached, answer from the last good response of the same request. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
