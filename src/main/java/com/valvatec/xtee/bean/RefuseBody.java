/*
 * Pairs an id with a string map for the current served bill, stored as given with no checks.
 */
package com.valvatec.xtee.bean;

import java.util.Map;

public class RefuseBody {

    private String id;
    private Map<String,String> currentServedBill;
    public RefuseBody() {
    }

    /**
     * Keeps the map reference passed in; the no-argument constructor leaves both fields null.
     */
    public RefuseBody(String id, Map<String, String> currentServedBill) {
        this.id = id;
        this.currentServedBill = currentServedBill;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getCurrentServedBill() {
        return currentServedBill;
    }

    public void setCurrentServedBill(Map<String, String> currentServedBill) {
        this.currentServedBill = currentServedBill;
    }
}
