// Stand-in for the Flutter engine (io.flutter, not served on Maven Central): no Dart VM runs here; method
// channels pass MethodCall objects between the native handlers and whatever stands on the Dart side.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String id, FlutterEngine engine) {
        if (engine == null) engines.remove(id); else engines.put(id, engine);
    }

    public FlutterEngine get(String id) {
        return engines.get(id);
    }

    public boolean contains(String id) {
        return engines.containsKey(id);
    }
}
