// Stand-in for J2V8's V8 runtime (com.eclipsesource.j2v8), whose engine runs only natively on
// Android. Only the members JsRunner calls; scripts run in Mozilla Rhino (interpreted mode).
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8 extends V8Object {
    final Context cx;

    private V8(Context cx) {
        super(null, cx.initStandardObjects());
        this.cx = cx;
    }

    public static V8 createV8Runtime() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return new V8(cx);
    }

    public Object executeScript(String script) {
        Object r = cx.evaluateString(scope, script, "script", 1, null);
        return r instanceof org.mozilla.javascript.Undefined ? null : Context.jsToJava(r, Object.class);
    }

    private Object call(String name, V8Array args) {
        Object f = ScriptableObject.getProperty(scope, name);
        if (!(f instanceof Function)) throw new IllegalStateException("not a function: " + name);
        Object[] a = args == null ? new Object[0] : args.values.toArray();
        for (int i = 0; i < a.length; i++) a[i] = Context.javaToJS(a[i], scope);
        return ((Function) f).call(cx, scope, scope, a);
    }

    public String executeStringFunction(String name, V8Array args) {
        Object r = call(name, args);
        // J2V8 throws its V8ResultUndefined here, not IllegalStateException.
        if (!(r instanceof CharSequence)) throw new IllegalStateException("not a string: " + r);
        return r.toString();
    }

    public void executeVoidFunction(String name, V8Array args) {
        call(name, args);
    }

    /**
     * reportMemoryLeaks is ignored: J2V8 checks for unreleased objects, while this only exits the
     * thread's Rhino context.
     */
    public void release(boolean reportMemoryLeaks) {
        Context.exit();
    }

    Scriptable newObject() {
        return cx.newObject(scope);
    }
}
