// Stand-in for J2V8's V8Array (see V8.java): the argument list JsRunner passes to a JS function.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array {
    final List<Object> values = new ArrayList<>();

    public V8Array(V8 v8) {
    }

    public V8Array push(Object value) {
        values.add(value);
        return this;
    }

    public void release() {
        values.clear();
    }
}
