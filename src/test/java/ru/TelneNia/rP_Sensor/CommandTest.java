package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

class CommandTest extends SensorTestBase {

    @Test
    void sensorLibOpensTheLibraryScreen() {
        Host.command(alice, "sensor lib");
        assertEquals("Sensor library", title(alice));
    }
}
