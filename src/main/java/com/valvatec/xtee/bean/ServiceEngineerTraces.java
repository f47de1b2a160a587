/*
 * getEngineerTraces returns the held list, not a copy, and null until it is set.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * The recorded trace points of one served bill, oldest first.
 */
public class ServiceEngineerTraces {

	private List<ServiceEngineerTrace> engineerTraces;

	public List<ServiceEngineerTrace> getEngineerTraces() {
		return engineerTraces;
	}

}
