package com.valvatec.xtee.bean;

/**
 * An engineer's area.
 */
public class Area {

}
