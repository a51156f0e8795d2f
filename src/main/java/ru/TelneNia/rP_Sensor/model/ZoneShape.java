/*
 * Lists zone shapes, each with a display label; next() steps through them in declaration order and
 * fromName turns a stored name back into a constant.
 */
package ru.TelneNia.rP_Sensor.model;

public enum ZoneShape {
    SPHERE("Сфера"),
    DISC("Блинчик"),
    UPPER("Верхняя полусфера"),
    LOWER("Нижняя полусфера");

    private final String displayName;

    ZoneShape(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ZoneShape next() {
        ZoneShape[] values = values();
        // The modulo wraps the last constant back to the first, so LOWER.next() gives SPHERE.
        return values[(ordinal() + 1) % values.length];
    }

    public static ZoneShape fromName(String name) {
        if (name == null || name.isBlank()) {
            return SPHERE;
        }
        try {
            return ZoneShape.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return SPHERE;
        }
    }
}
