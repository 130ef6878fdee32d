/*
 * Keeps the player's level progress and scores in shared preferences through SharedPrefUtils, with
 * keys taken from string resources. Progress keys append "_" and the level group id, so each group
 * keeps one value. updateLevelProgress both stores a group's progress and credits the total score,
 * while the getters and setters read or overwrite single values.
 */
package net.garritec.mapquiz.helper;

import android.content.Context;

import java.text.DecimalFormat;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.model.Level;
import net.garritec.mapquiz.model.LevelGroup;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

public class LevelHelper {

    /**
     * Overwrites the group's stored progress with levelProgress and adds 10, 15 or 20 to the total
     * score for easy, medium or hard; any other difficulty adds 0. Each call credits the score
     * again, even when the progress value is unchanged.
     */
    public static void updateLevelProgress(Context context, LevelGroup levelGroup, Level level, int levelProgress){
        SharedPrefUtils.putInt(context, context.getString(R.string.shared_pref_level_progress) + "_" + levelGroup.getId(), levelProgress);
        int score = 0;
        if(Constants.DIFFICULTY_EASY.equals(levelGroup.getDifficulty()))
            score = 10;
        else if(Constants.DIFFICULTY_MEDIUM.equals(levelGroup.getDifficulty()))
            score = 15;
        else if(Constants.DIFFICULTY_HARD.equals(levelGroup.getDifficulty()))
            score = 20;

        incrementTotalScore(context, score);
    }

    public static int getTotalProgress(Context context, MapQuizViewModel mapQuizViewModel){
        int overallProgress = 0;
        // Sums the stored progress of every group in the view model, so groups at 3 and 5 give 8.
        for(LevelGroup levelGroup : mapQuizViewModel.getLevelGroups()){
            overallProgress += SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_level_progress) +
                    "_" + levelGroup.getId());
        }
        return overallProgress;
    }

    public static int getLevelGroupProgress(Context context, LevelGroup levelGroup){
        return SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_level_progress) + "_" + levelGroup.getId());
    }

    public static int getTotalScore(Context context){
        return SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_total_score));
    }

    public static int getFreePlayScore(Context context){
        return SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_free_play_score));
    }

    public static int getFreePlayGamesPlayed(Context context){
        return SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_free_play_games_played));
    }

    public static void incrementTotalScore(Context context, int incrementValue){
        // Read-then-write: a stored 120 and an increment of 15 become 135.
        int score = SharedPrefUtils.getInt(context, context.getString(R.string.shared_pref_total_score));
        SharedPrefUtils.putInt(context, context.getString(R.string.shared_pref_total_score), score+incrementValue);
    }

    public static String getTotalScoreString(Context context){
        int totalScore = getTotalScore(context);
        // Pattern "0" prints digits with no grouping, so 12345 stays "12345".
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(totalScore);
    }

    public static void setTotalScore(Context context, int totalScore){
        // Overwrites the total outright, unlike incrementTotalScore.
        SharedPrefUtils.putInt(context, context.getString(R.string.shared_pref_total_score), totalScore);
    }

    public static void setFreePlayScore(Context context, int freePlayScore){
        SharedPrefUtils.putInt(context, context.getString(R.string.shared_pref_free_play_score), freePlayScore);
    }

    public static void setFreePlayGamesPlayed(Context context, int freePlayGamesPlayed){
        SharedPrefUtils.putInt(context, context.getString(R.string.shared_pref_free_play_games_played), freePlayGamesPlayed);
    }
}
