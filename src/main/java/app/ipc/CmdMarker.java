/*
 * Empty interface with no methods to implement.
 */
package app.ipc;

public interface CmdMarker {

}
