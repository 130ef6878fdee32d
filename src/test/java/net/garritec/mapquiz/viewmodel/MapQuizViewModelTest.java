/*
 * Tests MapQuizViewModel under Robolectric: the difficulty chosen for free play from region and
 * place type, and stepping through a level group.
 */
package net.garritec.mapquiz.viewmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static net.garritec.mapquiz.viewmodel.MapQuizViewModel.*;

@RunWith(RobolectricTestRunner.class)
public class MapQuizViewModelTest {

    @Test
    public void difficultyDependsOnRegionAndArea() {
        MapQuizViewModel viewModel = new MapQuizViewModel(RuntimeEnvironment.getApplication());
        // World gives 20, 17.5 and 15 for random, towns and cities. USA and Europe both give 12.5,
        // 9 and 2.5. Asia random gives 2.5. Each startFreePlay replaces the previous setting on
        // the same view model, and the match must be exact.
        int[][] cases = {
                {LOCATION_FILTER_WORLD, LOCATION_TYPES_RANDOM}, {LOCATION_FILTER_WORLD, LOCATION_TYPES_TOWNS},
                {LOCATION_FILTER_WORLD, LOCATION_TYPES_CITIES}, {LOCATION_FILTER_USA, LOCATION_TYPES_RANDOM},
                {LOCATION_FILTER_USA, LOCATION_TYPES_TOWNS}, {LOCATION_FILTER_USA, LOCATION_TYPES_CITIES},
                {LOCATION_FILTER_EUROPE, LOCATION_TYPES_RANDOM}, {LOCATION_FILTER_EUROPE, LOCATION_TYPES_TOWNS},
                {LOCATION_FILTER_EUROPE, LOCATION_TYPES_CITIES}, {LOCATION_FILTER_ASIA, LOCATION_TYPES_RANDOM}};
        double[] expected = {20, 17.5, 15, 12.5, 9, 2.5, 12.5, 9, 2.5, 2.5};
        for (int i = 0; i < cases.length; i++) {
            viewModel.startFreePlay(cases[i][0], cases[i][1]);
            assertEquals("case " + i, expected[i], viewModel.getDifficulty(), 0);
        }
    }

    @Test
    public void hasNextLevelIsFalseOnlyOnAGroupsLastLevel() {
        MapQuizViewModel viewModel = new MapQuizViewModel(RuntimeEnvironment.getApplication());
        // Starting at index 1 of group 0 leaves one level after it. startNextLevel returns that
        // level with id 3, after which no next level remains.
        viewModel.startLevel(0, 1);
        assertTrue(viewModel.hasNextLevel());
        assertEquals(3, viewModel.startNextLevel().getId());
        assertFalse(viewModel.hasNextLevel());
    }
}
