/*
 * An immutable event carrying only a type string, which receivers compare to tell events apart.
 */
package com.brirono.common.model;

/**
 * An EventBus message; the type names what happened ("login", "exit", "repair_start", ...).
 */
public class BusEvent {

    private final String type;

    public BusEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
