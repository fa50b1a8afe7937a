package com.tapsdk.tapad;

/** Stand-in for the ad SDK's playable-game lifecycle listener, called by JsBridge and ScriptResultCallback. */
public interface GameLifeCircleListener {
    void onGameStart();

    void onGameLoaded();

    void onShowInteraction();

    void onGameReady();
}
