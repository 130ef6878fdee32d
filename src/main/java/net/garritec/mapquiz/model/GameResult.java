package net.garritec.mapquiz.model;

/**
 * Body of MapRaceAPI.reportGameResult: who played and the final score.
 */
public class GameResult {
    private String playerId;
    private int score;

    public GameResult(String playerId, int score) {
        this.playerId = playerId;
        this.score = score;
    }
}
