package com.valvatec.xtee.bean;

/**
 * A message log entry; no member is read yet, so it holds nothing.
 */
public class ServiceMessageLog {

}
