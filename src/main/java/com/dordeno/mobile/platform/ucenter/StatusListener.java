package com.dordeno.mobile.platform.ucenter;

/**
 * UserCenterImpl calls this from login, logout, kickOut and refreshToken with the type codes
 * below.
 */
public interface StatusListener {

  // type: 1 login, 2 logout, 3 kicked out, 4 token refreshed
  void onStatusChanged(int type);
}
