package com.valvatec.xtee.bean;

/**
 * An engineer skill.
 */
public class ServiceEngineerSkill {

}
