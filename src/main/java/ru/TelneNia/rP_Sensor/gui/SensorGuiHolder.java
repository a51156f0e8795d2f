/*
 * Marks an inventory as one of the plugin's menus and carries its context: which screen it is, the
 * sensor it concerns and the page. The click listener reads these back from the open inventory's
 * holder.
 */
package ru.TelneNia.rP_Sensor.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SensorGuiHolder implements InventoryHolder {

    public enum GuiType {
        MAIN,
        LOGS,
        MANAGE,
        SOUND_SENSITIVITY,
        MILK_TRAP_SKIN,
        DOOR_CAMERA_SKIN,
        OPTICAL_OFFSET,
        ZONE_SETTINGS,
        DATABASE_LINK,
        LIB
    }

    private final GuiType type;
    private final String sensorId;
    private final int page;
    /**
     * Set after construction, once the inventory built with this holder exists.
     */
    private Inventory inventory;

    public SensorGuiHolder(GuiType type, String sensorId) {
        this(type, sensorId, 0);
    }

    public SensorGuiHolder(GuiType type, String sensorId, int page) {
        this.type = type;
        this.sensorId = sensorId;
        // A negative page, such as 0 minus 1, is stored as 0.
        this.page = Math.max(0, page);
    }

    public GuiType getType() {
        return this.type;
    }

    public String getSensorId() {
        return this.sensorId;
    }

    public int getPage() {
        return this.page;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return this.inventory;
    }
}
