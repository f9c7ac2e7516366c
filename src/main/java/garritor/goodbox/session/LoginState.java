/*
 * Lists the states of a user's login, including a failed attempt.
 */
package garritor.goodbox.session;

public enum LoginState {

  loggedIn,
  loginError,
  loggedOut
}
