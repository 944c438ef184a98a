// Stand-in for Forge's config spec: named values with defaults; the host part loads them from text, and a value
// that is not of its kind or fails its check falls back to its default, as Forge corrects a config file.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Stand-in hook: sets every value from its text by name, or to its default where none is given. */
    public void load(Map<String, String> settings) {
        values.forEach((path, value) -> value.load(path, settings.get(path)));
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment text is dropped here; Forge writes it above the next value in the config
         * file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, new ConfigValue<>(defaultValue, defaultValue.getClass()::isInstance));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, value -> value instanceof Integer number && number >= min && number <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(defaultValue, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        /**
         * The path is kept as one flat key here; Forge splits it at dots into nested sections.
         */
        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        private void load(String path, String text) {
            Object parsed = text;
            if (text == null) {
                parsed = defaultValue;
            } else if (defaultValue instanceof Boolean && text.matches("true|false")) {
                parsed = Boolean.valueOf(text);
            } else if (defaultValue instanceof Integer && text.matches("-?\\d{1,9}")) {
                parsed = Integer.valueOf(text);
            } else if (defaultValue instanceof List) {
                parsed = text.isBlank() ? List.of() : List.of(text.trim().split("\\s*,\\s*"));
            }
            if (!validator.test(parsed)) {
                LoggerFactory.getLogger(ForgeConfigSpec.class).warn("Incorrect value for {}: '{}', using the default {}", path, text, defaultValue);
                parsed = defaultValue;
            }
            value = (T) parsed;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Object> validator) {
            super(defaultValue, validator);
        }
    }
}
