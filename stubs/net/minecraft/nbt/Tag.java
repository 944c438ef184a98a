// Stand-in for Minecraft's NBT tag: compound and list tags; other values are held as plain Java values.
package net.minecraft.nbt;

/**
 * Only the list and compound type ids are defined here.
 */
public interface Tag {
    byte f_178202_ = 9;
    byte f_178203_ = 10;
}
