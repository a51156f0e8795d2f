/*
 * Ticks every holy-trap sensor through the plugin's holy trap and logs any kills that tick
 * reports. Data storage is saved once at the end, and only if some sensor killed something this
 * run.
 */
package ru.TelneNia.rP_Sensor.task;

import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

public class HolyTrapTask extends BukkitRunnable {
    private final RP_Sensor plugin;
    private boolean dirty;

    public HolyTrapTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Reset at the start of each run so that one save covers all kills found in this pass.
        dirty = false;
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.HOLY_TRAP) {
                continue;
            }
            int killed = plugin.getHolyTrap().tick(sensor);
            if (killed > 0) {
                plugin.getHolyTrap().logKills(sensor, killed);
                dirty = true;
            }
        }
        if (dirty) {
            plugin.getDataStorage().save();
        }
    }
}
