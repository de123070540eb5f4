/*
 * Keeps one mutable login phase, starting at INITIAL, and logs each change through FileLogUtils.
 */
package com.norlerel.ucc.util;

/**
 * Holds the current login state.
 */
public class LoginState {

  final String TAG = "LoginState";

  public enum LOGIN_STATE {
    INITIAL(0),
    LOGIN_STARTED(1),
    FED_TYPE_AUTH_CODE_RECEIVED(2),
    REDIRECT_TO_WRG_WITH_AUTH_CODE(3),
    RECEIVED_PROFILE_RESULT(4),
    RECEIVED_ERROR_CODE(5),
    UCC_UNREGISTER_STARTED(6),
    UCC_UNREGISTER_FINISHED(7),
    BIF_SIGNOUT_STARTED(8),
    BIF_SIGNOUT_FINISHED(9);

    /**
     * getValue returns the number given at declaration, which matches the declaration position for
     * every listed constant.
     */
    private int value = 0;

    LOGIN_STATE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

  private LOGIN_STATE state;

  public LoginState() {
    state = LOGIN_STATE.INITIAL;
  }

  public void setLoginState(LOGIN_STATE state) {
    this.state = state;
    FileLogUtils.d(TAG, "state is " + state.name());
  }

  public LOGIN_STATE getLoginState() {
    return state;
  }
}
