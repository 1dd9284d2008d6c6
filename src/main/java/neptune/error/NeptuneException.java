package neptune.error;

/**
 * Exception of Neptune Engine
 */
public class NeptuneException extends RuntimeException {

    /**
     * Unchecked, so callers can throw it without declaring it.
     */
    public NeptuneException(String message) {
        super(message);
    }

}
