/*
 * One rule that links a source id to a target id by type; isSuccess starts false for each new
 * rule.
 */
package com.dratavia.abc.bean.pojo;

public class MatchRules {
    public String info;
    public String src;
    public String type;
    public String dst;
    public boolean isSuccess;//是否已被匹配

}
