package org.drabedex.team.core.serial;

/** Team data that cannot be read or written as a snapshot. */
public class SerializationException extends RuntimeException {

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
