package net.garritec.mapquiz.model;

/**
 * Body of MapRaceAPI.reportGameResult.
 */
public class GameResult {
}
