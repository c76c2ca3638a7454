// Stand-in for J2V8's V8Object (see V8.java): a Rhino object with the members JsRunner calls.
package com.eclipsesource.v8;

import java.lang.reflect.Method;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Object {
    final Scriptable scope;

    V8Object(V8 v8, Scriptable scope) {
        this.scope = scope;
    }

    public V8Object(V8 v8) {
        this(v8, v8.newObject());
    }

    public V8Object add(String key, V8Object value) {
        ScriptableObject.putProperty(scope, key, value.scope);
        return this;
    }

    public V8Object registerJavaMethod(final Object target, String javaMethodName, String jsName, Class<?>[] types) {
        final Method m;
        try {
            m = target.getClass().getMethod(javaMethodName, types);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        // In this stub the JS name becomes a Rhino function in this object's scope, which calls
        // the Java method by reflection, where J2V8 registers a callback with its V8 runtime.
        ScriptableObject.putProperty(scope, jsName, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable s, Scriptable thisObj, Object[] args) {
                Object[] a = new Object[types.length];
                for (int i = 0; i < a.length && i < args.length; i++) a[i] = Context.jsToJava(args[i], types[i]);
                try {
                    return Context.javaToJS(m.invoke(target, a), s);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return this;
    }
}
