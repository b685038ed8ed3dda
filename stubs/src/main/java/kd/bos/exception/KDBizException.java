/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.exception;

/**
 * A business rule that failed, with the message shown to the user.
 */
public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(BosErrorCode.bOS, message);
    }
}
