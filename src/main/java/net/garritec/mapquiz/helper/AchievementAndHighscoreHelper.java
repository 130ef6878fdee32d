/*
 * Pushes the player's current totals to two leaderboards and unlocks achievements from them. It
 * unlocks at most one progress milestone per call, plus one for finishing the current level group.
 * The leaderboard and achievement ids come from string resources, and all counts come from
 * LevelHelper reading the context and view model.
 */
package net.garritec.mapquiz.helper;

import android.content.Context;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

public class AchievementAndHighscoreHelper
{
    public static void updateAchievements(Context context, AchievementsClient achievementsClient, LeaderboardsClient leaderboardsClient, MapQuizViewModel mapQuizViewModel)
    {
        // Each submitScore call sends a value to the leaderboard whose id is stored in that string
        // resource.
        leaderboardsClient.submitScore(context.getString(R.string.leaderboard_highscore_completed_levels), LevelHelper.getTotalProgress(context, mapQuizViewModel));
        leaderboardsClient.submitScore(context.getString(R.string.leaderboard_total_score), LevelHelper.getTotalScore(context));

        int totalProgress = LevelHelper.getTotalProgress(context, mapQuizViewModel);
        // The else-if chain stops at the first tier that matches, so only the highest tier reached
        // is unlocked. For example, a total progress of 120 unlocks only the 100-level
        // achievement. Lower tiers are unlocked only by calls made while the total sat in their
        // range.
        if (totalProgress >= 250)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_250_levels));
        }
        else if (totalProgress >= 100)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_100_levels));
        }
        else if (totalProgress >= 50)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_50_levels));
        }
        else if (totalProgress >= 20)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_20_levels));
        }
        else if (totalProgress >= 10)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_10_levels));
        }
        else if (totalProgress >= 5)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_5_levels));
        }
        else if (totalProgress >= 1)
        {
            achievementsClient.unlock(context.getString(R.string.achievement_complete_your_first_level));
        }

        // All levels of the current group done: unlock the group's achievement, looked up by name
        int levelGroupProgress = LevelHelper.getLevelGroupProgress(context, mapQuizViewModel.getCurrentLevelGroup());
        // The test needs exact equality. A progress count above the group's level count would not
        // unlock the group achievement.
        if (levelGroupProgress == mapQuizViewModel.getCurrentLevelGroup().getLevels().size())
        {
            // The resource name is built from the lowercased group id. An id "Europe" gives
            // "achievement_complete_all_europe_levels", and the id is then looked up in R.string
            // through GeneralHelper.getResId.
            achievementsClient.unlock(context.getString(GeneralHelper.getResId("achievement_complete_all_" + mapQuizViewModel.getCurrentLevelGroup().getId().toLowerCase() + "_levels", R.string.class)));
        }
    }
}
