/*
 * Asks the optical capture to capture for every optical sensor, passing the flags true and false.
 * This task does no power or location check of its own.
 */
package ru.TelneNia.rP_Sensor.task;

import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

public class OpticalScanTask extends BukkitRunnable {
    private final RP_Sensor plugin;

    public OpticalScanTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.OPTICAL) {
                continue;
            }
            plugin.getOpticalCapture().capture(sensor, true, false);
        }
    }
}
