/*
 * An empty class with no fields or methods; instances carry no data.
 */
package com.valvatec.xtee.bean;

public class PageServiceServedBill {

}
