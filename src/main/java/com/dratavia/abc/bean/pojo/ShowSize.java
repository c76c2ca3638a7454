/*
 * Declares no fields, so an instance carries no data of its own.
 */
package com.dratavia.abc.bean.pojo;

public class ShowSize {
}
