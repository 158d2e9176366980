package com.garlavo.networking;

public final class R {
  private R() {

  }
}
