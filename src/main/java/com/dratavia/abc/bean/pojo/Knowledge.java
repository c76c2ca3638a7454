/*
 * A key with a list of string values, attached to an action as a knowledge tag; toString prints
 * both.
 */
package com.dratavia.abc.bean.pojo;

import java.util.List;

public class Knowledge {

    public String key;
    public List<String> value ;

    @Override
    public String toString() {
        return "Knowledge{" +
                "key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
