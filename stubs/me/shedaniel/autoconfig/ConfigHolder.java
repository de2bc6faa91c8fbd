package me.shedaniel.autoconfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.GsonBuilder;

/** Stand-in for AutoConfig's config holder: save writes the config's fields as JSON to its file. */
public final class ConfigHolder {
    private final Object config;
    private final Path file;

    ConfigHolder(Object config, Path file) {
        this.config = config;
        this.file = file;
    }

    public void save() {
        try {
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
