package com.valvatec.xtee.bean;

/**
 * An engineer's area; no member is read yet, so it holds nothing.
 */
public class Area {

}
