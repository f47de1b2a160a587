package com.valvatec.xtee.bean;

/**
 * A step of a bill's time line; no member is read yet, so it holds nothing.
 */
public class TimeLine {

}
