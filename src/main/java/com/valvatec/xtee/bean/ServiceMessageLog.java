package com.valvatec.xtee.bean;

/**
 * A message log entry.
 */
public class ServiceMessageLog {

}
