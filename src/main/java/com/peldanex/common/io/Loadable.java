/*
 * Lets an object fill itself in from a stream; read may throw any exception, so callers must
 * handle it.
 */
package com.peldanex.common.io;

import java.io.DataInputStream;

/**
 * Something that reads its own data from a big-endian stream.
 */
public interface Loadable {
    void read(DataInputStream stream) throws Exception;
}
