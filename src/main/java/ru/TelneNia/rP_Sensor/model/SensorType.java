/*
 * Defines every placeable device type with its block Material and two flags, whether it emits
 * redstone and whether its zone is spherical, plus predicates that group types by role. isSensor
 * and canLinkToDatabase are exclusion lists, so a newly added constant counts as a sensor and as
 * database-linkable until it is added to those lists.
 */
package ru.TelneNia.rP_Sensor.model;

import org.bukkit.Material;

public enum SensorType {
    REDSTONE(Material.TARGET, true, false),
    SOUND(Material.AMETHYST_BLOCK, true, true),
    OPTICAL(Material.DISPENSER, false, false),
    WEIGHT(Material.IRON_BLOCK, true, false),
    SCALES(Material.LIGHT_WEIGHTED_PRESSURE_PLATE, false, true),
    THERMAL(Material.MAGMA_BLOCK, true, true),
    SEISMIC(Material.OBSIDIAN, true, true),
    EXPLOSION(Material.BLAST_FURNACE, true, true),
    WATER_TRAP(Material.WET_SPONGE, false, true),
    HOLY_TRAP(Material.SEA_LANTERN, false, true),
    ANTIGRIEF(Material.CRYING_OBSIDIAN, false, true),
    ALARM(Material.REDSTONE_LAMP, false, true),
    CHEST_LOCKER(Material.LODESTONE, false, true),
    CAMERA_CHEST(Material.CHEST, true, false),
    /**
     * OAK_DOOR and WHITE_CONCRETE equal the default skins DoorCameraSkin.OAK and
     * MilkTrapSkin.WHITE_CONCRETE.
     */
    DOOR_CAMERA(Material.OAK_DOOR, false, false),
    MILK_TRAP(Material.WHITE_CONCRETE, false, false),
    DATABASE(Material.CHISELED_BOOKSHELF, false, false),
    RADAR(Material.BEACON, false, false),
    LIFT(Material.PURPUR_PILLAR, false, false),
    TEXT(Material.NOTE_BLOCK, false, true);

    private final Material material;
    private final boolean emitsRedstone;
    private final boolean sphericalZone;

    /**
     * Flags are fixed per constant; for example SOUND both emits redstone and uses a spherical
     * zone, while OPTICAL does neither.
     */
    SensorType(Material material, boolean emitsRedstone, boolean sphericalZone) {
        this.material = material;
        this.emitsRedstone = emitsRedstone;
        this.sphericalZone = sphericalZone;
    }

    public Material getMaterial() { return material; }
    public boolean emitsRedstone() { return emitsRedstone; }

    public boolean isContainer() {
        return this == CAMERA_CHEST;
    }

    public boolean usesAdjacentPulse() {
        return this == CAMERA_CHEST;
    }

    public boolean isDoor() {
        return this == DOOR_CAMERA;
    }

    /**
     * Only eight types pass: REDSTONE, SOUND, OPTICAL, WEIGHT, THERMAL, SEISMIC, EXPLOSION and
     * RADAR.
     */
    public boolean isSensor() {
        return this != ANTIGRIEF && this != ALARM && this != CHEST_LOCKER
                && this != CAMERA_CHEST && this != DOOR_CAMERA && this != SCALES && this != MILK_TRAP
                && this != DATABASE && this != LIFT && this != TEXT && this != WATER_TRAP && this != HOLY_TRAP;
    }

    public boolean isCameraBlock() {
        return this == CAMERA_CHEST || this == DOOR_CAMERA;
    }

    public boolean isDatabase() {
        return this == DATABASE;
    }

    /**
     * Thirteen types pass; unlike isSensor, guard types such as ANTIGRIEF, ALARM, CHEST_LOCKER,
     * CAMERA_CHEST and DOOR_CAMERA may link.
     */
    public boolean canLinkToDatabase() {
        return this != DATABASE && this != SCALES && this != MILK_TRAP
                && this != LIFT && this != TEXT && this != WATER_TRAP && this != HOLY_TRAP;
    }

    public boolean isOwnerless() {
        return this == SCALES;
    }

    public boolean hasSphericalZone() {
        return sphericalZone;
    }
}
