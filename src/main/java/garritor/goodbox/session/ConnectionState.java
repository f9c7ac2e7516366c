/*
 * Lists the states of a connection, including a failed connection.
 */
package garritor.goodbox.session;

public enum ConnectionState {
  notConnected,
  connecting,
  connected,
  connectionError

}
