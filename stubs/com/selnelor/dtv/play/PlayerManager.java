/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates players and keeps those it created.
 */
public class PlayerManager {
    private final List<Player> mPlayers = new ArrayList<Player>();

    /**
     * Returns the players created so far, oldest first.
     */
    public List<Player> getPlayers() {
        return mPlayers;
    }

    /**
     * Creates a player and adds it to getPlayers().
     */
    public Player createPlayer() {
        Player player = new Player();
        mPlayers.add(player);
        return player;
    }
}
