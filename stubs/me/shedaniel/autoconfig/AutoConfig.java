package me.shedaniel.autoconfig;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AutoConfig library: a holder for each registered config class. */
public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder> HOLDERS = new HashMap<>();

    private AutoConfig() {
    }

    public static void register(Object config, Path file) {
        HOLDERS.put(config.getClass(), new ConfigHolder(config, file));
    }

    public static ConfigHolder getConfigHolder(Class<?> type) {
        return HOLDERS.get(type);
    }
}
