package alex.exception;

/**
 * Thrown by AlexManager.install when Alex.install was not called first.
 */
public class AlexInstallException extends RuntimeException {

    public AlexInstallException(String message) {
        super(message);
    }
}
