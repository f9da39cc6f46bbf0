// Stand-in for DataFixerUpper's Codec: only the type, which the project names.
package com.mojang.serialization;

public interface Codec<A> {}
