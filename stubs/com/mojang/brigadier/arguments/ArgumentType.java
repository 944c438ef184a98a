// Stand-in for brigadier's argument type.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
