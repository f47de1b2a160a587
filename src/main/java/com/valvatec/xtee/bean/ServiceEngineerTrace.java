/*
 * One trace point for a served bill: the bill's id and a latitude and longitude pair as doubles,
 * with plain accessors.
 */
package com.valvatec.xtee.bean;

public class ServiceEngineerTrace {

    private String id;
    private String servedBillId;
    /**
     * Primitive doubles read 0.0 when unset, and the setters take any value without range checks,
     * so an unset point looks like real coordinates.
     */
    private double traceLatitudes;
    private double traceLongitudes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServedBillId() {
        return servedBillId;
    }

    public void setServedBillId(String servedBillId) {
        this.servedBillId = servedBillId;
    }

    public double getTraceLatitudes() {
        return traceLatitudes;
    }

    public void setTraceLatitudes(double traceLatitudes) {
        this.traceLatitudes = traceLatitudes;
    }

    public double getTraceLongitudes() {
        return traceLongitudes;
    }

    public void setTraceLongitudes(double traceLongitudes) {
        this.traceLongitudes = traceLongitudes;
    }
}
