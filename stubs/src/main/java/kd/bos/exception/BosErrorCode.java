/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode sQL = new ErrorCode("bos.sql", "%s");

    public static final ErrorCode bOS = new ErrorCode("bos.biz", "%s");
}
