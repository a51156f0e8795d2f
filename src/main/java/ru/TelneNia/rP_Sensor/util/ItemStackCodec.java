/*
 * Converts item stacks to Base64 strings through Bukkit's object streams and back. Both directions
 * return null instead of throwing, for empty input and for any failure along the way.
 */
package ru.TelneNia.rP_Sensor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Сериализация {@link ItemStack} в строку (Base64 над Bukkit ObjectOutputStream).
 */
public final class ItemStackCodec {
    private ItemStackCodec() {
    }

    public static String encode(ItemStack stack) {
        // Null and air encode to null, so decoding that result gives null rather than an air
        // stack.
        if (stack == null || stack.getType().isAir()) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             BukkitObjectOutputStream data = new BukkitObjectOutputStream(out)) {
            data.writeObject(stack);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception ex) {
            // Any serialization error is turned into null, so callers cannot tell a failure from
            // empty input.
            return null;
        }
    }

    public static ItemStack decode(String encoded) {
        if (encoded == null || encoded.isBlank()) {
            return null;
        }
        // A malformed Base64 string makes decode throw IllegalArgumentException, which the catch
        // below turns into null.
        try (ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(encoded));
             BukkitObjectInputStream data = new BukkitObjectInputStream(in)) {
            Object obj = data.readObject();
            // A stream holding any object other than an ItemStack also yields null.
            return obj instanceof ItemStack stack ? stack : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
