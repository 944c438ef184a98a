// Stand-in for Forge's capability: a key, one for each capability type.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
