package com.valvatec.xtee.bean;

/**
 * A step of a bill's time line.
 */
public class TimeLine {

}
