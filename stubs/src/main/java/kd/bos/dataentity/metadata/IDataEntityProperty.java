/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
