// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

/** An RGB colour, each channel 0-255. */
public final class Color {
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        for (int c : new int[]{red, green, blue}) {
            if (c < 0 || c > 255) throw new IllegalArgumentException("Colour channel out of range 0-255: " + c);
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    public int asRGB() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB();
    }

    @Override
    public String toString() {
        return "Color[r=" + red + ",g=" + green + ",b=" + blue + "]";
    }
}
