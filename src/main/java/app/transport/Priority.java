/*
 * The send priority an Event reports; DEFAULT is its only value.
 */
package app.transport;

public enum Priority {
    DEFAULT
}
