/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.db;

public class DBRoute {

    public static final DBRoute basedata = new DBRoute();
}
