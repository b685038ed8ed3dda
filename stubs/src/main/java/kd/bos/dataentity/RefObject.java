/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity;

public class RefObject<T> {

    private T value;

    public void setValue(T value) {
        this.value = value;
    }
}
