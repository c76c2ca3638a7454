/*
 * A graph of nodes joined by links, held by scenes and action details.
 */
package com.dratavia.abc.bean.pojo;

import java.util.List;

public class Timeline {

    public List<Link> links;
    public List<Node> nodes;
}
