// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

/** Particle kinds; each names the class of data it needs (Void when none). */
public enum Particle {
    DUST(DustOptions.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    /** Colour and size of a dust particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            if (color == null) throw new IllegalArgumentException("Color cannot be null");
            this.color = color;
            this.size = size;
        }

        public float getSize() {
            return size;
        }
    }
}
