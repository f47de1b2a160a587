package com.valvatec.xtee.bean;

/**
 * An engineer skill; no member is read yet, so it holds nothing.
 */
public class ServiceEngineerSkill {

}
