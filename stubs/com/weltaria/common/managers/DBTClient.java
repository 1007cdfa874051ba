// Stand-in for the maker's client of outside services (Firebase, ...): hands out one manager of
// each class that is asked for.
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

public class DBTClient {
    private static final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getManager(Class<T> cls) {
        Object manager = managers.get(cls);
        if (manager == null) {
            try {
                manager = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            managers.put(cls, manager);
        }
        return cls.cast(manager);
    }
}
