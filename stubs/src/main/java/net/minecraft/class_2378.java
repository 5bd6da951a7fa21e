// Stand-in for Minecraft's Registry (intermediary class_2378): entries by id, in the order they
// were registered.
package net.minecraft;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements Iterable<T> {
    private final class_2960 name;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2378(class_2960 name) {
        this.name = name;
    }

    public T register(String path, T value) {
        class_2960 id = class_2960.minecraft(path);
        byId.put(id, new class_6880.class_6883<>(new class_5321<>(name, id), value));
        ids.put(value, id);
        return value;
    }

    /** getKey: the id the entry was registered under, or null. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** getHolder: the entry registered under the key's id. */
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(class_6880.class_6883::value).iterator();
    }
}
