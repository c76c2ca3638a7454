/*
 * Holds a list of Action items together with an actionsID string.
 */
package com.dratavia.abc.bean.pojo;

import java.util.List;

public class Node {
    public List<Action> actions;
    public String actionsID;
}
