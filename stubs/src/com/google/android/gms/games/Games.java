/*
 * getCurrentAccountName and Players.getCurrentPlayer ignore the client and read one static player
 * id shared by all clients; with nobody signed in, the Player's id is null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play games' Games (a sign-in stand-in). The "device" has no signed-in player
 * unless a test's own call to signInOnDevice gives one; signOut takes it away again.
 */
public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final PlayersApi Players = new PlayersApi();

    private static String signedInPlayerId;

    private Games() {
    }

    /** For tests only: the player that the device has signed in. */
    public static void signInOnDevice(String playerId) {
        signedInPlayerId = playerId;
    }

    public static String getAppId(GoogleApiClient client) {
        return client.getContext().getPackageName();
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return signedInPlayerId;
    }

    public static void signOut(GoogleApiClient client) {
        signedInPlayerId = null;
        client.disconnect();
    }

    public static final class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return new Player(signedInPlayerId);
        }
    }

    public static final class Player {
        private final String playerId;

        Player(String playerId) {
            this.playerId = playerId;
        }

        public String getPlayerId() {
            return playerId;
        }

        @Override
        public String toString() {
            return "Player{playerId=" + playerId + "}";
        }
    }
}
