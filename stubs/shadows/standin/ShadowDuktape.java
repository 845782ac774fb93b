// Stand-in for Duktape's native part (libduktape.so is built for Android and does not load on a
// desktop JVM): a Robolectric shadow of com.squareup.duktape.Duktape whose natives run the
// script on Rhino, bind the objects given to set() by their interface, and record every script
// evaluated.
package standin;

import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Duktape.class)
public class ShadowDuktape {
    /** Every script evaluated, in order. */
    public static final List<String> scripts = new CopyOnWriteArrayList<>();
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Scriptable> scopes = new ConcurrentHashMap<>();

    @Implementation
    protected static long createContext() {
        long id = ids.incrementAndGet();
        Context cx = Context.enter();
        try {
            scopes.put(id, cx.initStandardObjects());
        } finally {
            Context.exit();
        }
        return id;
    }

    @Implementation
    protected static void destroyContext(long context) {
        scopes.remove(context);
    }

    @Implementation
    protected static Object evaluate(long context, String script, String fileName) {
        scripts.add(script);
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Object result = cx.evaluateString(scopes.get(context), script, fileName, 1, null);
            return result instanceof String || result instanceof Number || result instanceof Boolean ? result : null;
        } catch (RhinoException e) {
            throw new DuktapeException(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    @Implementation
    protected static void set(long context, String name, Object object, Object[] methods) {
        // Only the interface's own methods are callable from the script, as with Duktape.
        Class<?> type = ((Method) methods[0]).getDeclaringClass();
        Object bound = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.invoke(object, args));
        Scriptable scope = scopes.get(context);
        Context.enter();
        try {
            ScriptableObject.putProperty(scope, name, Context.javaToJS(bound, scope));
        } finally {
            Context.exit();
        }
    }
}
