/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
