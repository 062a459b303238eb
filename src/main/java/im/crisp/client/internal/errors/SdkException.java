/*
 * Checked exception that carries only a message, with no cause.
 */
package im.crisp.client.internal.errors;

public final class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
