/*
 * Checked exception with one fixed message, raised when a unique id is null or blank.
 */
package com.nordalia.targetact.client;

/**
 * Thrown by identify when a unique id is null or blank.
 */
public class InvalidUniqueIdException extends Exception {

    public InvalidUniqueIdException() {
        super("A unique id must be a non-blank string");
    }
}
