package net.garritec.mapquiz.helper;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Plain JUnit tests of EloHelper's rating arithmetic, needing no Android runtime.
 */
public class EloHelperTest {

    @Test
    public void probabilityIsTheExpectedScoreOfTheSecondRating() {
        assertEquals(0.5f, EloHelper.probability(1500, 1500), 1e-6);
        // 1 / (1 + 10^((1600 − 1400) / 400)) = 1 / (1 + 3.1623) ≈ 0.2403.
        assertEquals(0.2403f, EloHelper.probability(1600, 1400), 1e-4);
    }

    @Test
    public void kFactorFallsInBands() {
        // K is 32 below 2000, 24 from 2000 to 2399, and 16 from 2400 up.
        assertEquals(32, EloHelper.determineK(1999));
        assertEquals(24, EloHelper.determineK(2000));
        assertEquals(24, EloHelper.determineK(2399));
        assertEquals(16, EloHelper.determineK(2400));
    }

    @Test
    public void eloRatingMovesBothPlayersByTheOutcome() {
        // Equal ratings give an expected score of 0.5, so K 32 moves each player by 32 × 0.5 = 16.
        assertArrayEquals(new int[]{1516, 1484}, EloHelper.calculateEloRating(1500, 1500, true));
        assertArrayEquals(new int[]{1484, 1516}, EloHelper.calculateEloRating(1500, 1500, false));
    }

    @Test
    public void twoPlayersRatingRewardsTheFasterAndTreatsATieAsALoss() {
        assertEquals(1502, EloHelper.calculate2PlayersRating(1500, 1500, 10, 5));
        // Equal values give a loss of 2 rather than no change, so a tie counts as a defeat.
        assertEquals(1498, EloHelper.calculate2PlayersRating(1500, 1500, 5, 5));
    }
}
