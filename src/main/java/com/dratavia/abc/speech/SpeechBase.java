/*
 * Holds the state that the speech evaluators share: the parent name, the expected answer, and a
 * JsonWrapper of parameters seeded with the parent name under "from". Subclasses add timing or
 * error entries through put2 when they report.
 */
package com.dratavia.abc.speech;

import com.dratavia.abc.utils.JsonWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class SpeechBase {
    private final String parentName;
    private String answer;
    private final JsonWrapper params;

    public SpeechBase(String parentName, String answer) {
        this.parentName = parentName;
        this.answer = answer;
        params = new JsonWrapper(null, 1, null).put2("from", parentName);
    }

    // 省略 answer 时调用，answer 默认为空字符串
    public SpeechBase(String parentName, String answer, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 of mask is tested; when it is set, the answer argument is dropped.
        this(parentName, (mask & 2) != 0 ? "" : answer);
    }

    public final String getParentName() {
        return parentName;
    }

    public final String getAnswer() {
        return answer;
    }

    protected final JsonWrapper getParams() {
        return params;
    }
}
