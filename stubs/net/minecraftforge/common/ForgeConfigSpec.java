// Stand-in for Forge's ForgeConfigSpec: a TOML file read and written by night-config, with a
// section for each push.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host side: reads the file; a missing, wrong-typed or out-of-range value goes back to its
     * default, with its comment, and the file is saved when anything went back.
     */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                Object read = config.get(value.path);
                if (!value.valid.test(read)) {
                    read = value.defaultValue;
                    config.set(value.path, read);
                    config.setComment(value.path, value.comment);
                    corrected = true;
                }
                value.loaded = read;
            }
            // Keys the spec does not define stay in the file, while Forge's correction removes
            // them.
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * A pending comment stays for the next value here, while Forge's push makes it the
         * section's comment.
         */
        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(List.of(name)), defaultValue, Boolean.class::isInstance));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(List.of(name)), defaultValue, defaultValue.getClass()::isInstance));
        }

        /**
         * The range is only checked here; Forge also adds it to the value's comment.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(List.of(name)), defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> name,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultSupplier.get(),
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private String path(List<String> name) {
            List<String> path = new ArrayList<>(sections);
            path.addAll(name);
            return String.join(".", path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ((ConfigValue<?>) value).comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private String comment;
        private Object loaded;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return (T) loaded;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }
}
