/*
 * Holds one player's quiz session state. At construction it parses the level groups from a bundled
 * JSON raw resource. It tracks the selected level group and level indices, the hint counters and
 * revealed text for the current level, the place being asked, the player, and the free-play region
 * and area with their derived difficulty. startLevel or startFreePlay picks the mode.
 * startNextLevel moves forward within the current group and clears hint state, but it does no
 * bounds check, so hasNextLevel must approve the move first.
 */
package net.garritec.mapquiz.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.google.android.gms.games.Player;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.database.Place;
import net.garritec.mapquiz.model.Level;
import net.garritec.mapquiz.model.LevelGroup;

public class MapQuizViewModel extends AndroidViewModel {
    /**
     * Region codes compared in startFreePlay and getHintRadius; only WORLD, EUROPE and USA are
     * given a difficulty there.
     */
    public final static int LOCATION_FILTER_WORLD = 0;
    public final static int LOCATION_FILTER_EUROPE = 1;
    public final static int LOCATION_FILTER_USA = 2;
    public final static int LOCATION_FILTER_ASIA = 10;
    public final static int LOCATION_FILTER_AFRICA = 11;
    public final static int LOCATION_FILTER_SOUTH_AMERICA = 12;
    public final static int LOCATION_FILTER_NORTH_AMERICA = 13;
    public final static int LOCATION_FILTER_OCEANIA = 14;

    /**
     * Area codes read by startFreePlay; AIRPORTS has no branch there, so choosing it keeps
     * whatever difficulty was set before.
     */
    public final static int LOCATION_TYPES_RANDOM = 0;
    public final static int LOCATION_TYPES_TOWNS = 1;
    public final static int LOCATION_TYPES_CITIES = 2;
    public final static int LOCATION_TYPES_AIRPORTS = 3;

    private static String TAG = MapQuizViewModel.class.toString();

    protected Player player = null;
    protected String playerAlternativeName;

    // levels
    private List<LevelGroup> levelGroups;
    /**
     * Index into levelGroups set by startLevel and never range-checked; every current-level getter
     * uses it together with currentLevelIndex.
     */
    private int currentLevelGroupIndex;
    private boolean isFreePlay;

    // free play
    private int playingRegion;
    private int playingArea;
    private double difficulty;

    // level/revealed hints
    private int currentLevelIndex;
    /**
     * Hint counters and revealed text belong to one level: startLevel and startNextLevel reset all
     * three.
     */
    private int restrictAreaHintsUsed;
    private int revealLettersHintsUsed;
    private String revealedText;
    private Place currentPlace;

    /**
     * Levels are read and parsed synchronously here, so the view model is usable as soon as it
     * exists.
     */
    public MapQuizViewModel(Application application) {
        super(application);
        loadLevels();
        currentLevelIndex = 0;
        restrictAreaHintsUsed = 0;
        revealLettersHintsUsed = 0;
        revealedText = null;
    }

    // level/free play start
    public void startLevel(int levelGroupIndex, int levelIndex) {
        currentLevelGroupIndex = levelGroupIndex;
        currentLevelIndex = levelIndex;

        restrictAreaHintsUsed = 0;
        revealLettersHintsUsed = 0;
        revealedText = null;

        isFreePlay = false;
    }

    public void startFreePlay(int playingRegion, int playingArea) {
        isFreePlay = true;
        this.playingArea = playingArea;
        this.playingRegion = playingRegion;

        // Difficulty comes from the region and area pair, for example USA with TOWNS gives 9 and
        // WORLD with RANDOM gives 20; Europe shares the USA values.
        if (playingRegion == LOCATION_FILTER_WORLD) {
            // world filter
            if (playingArea == LOCATION_TYPES_RANDOM)
                difficulty = 20;
            else if (playingArea == LOCATION_TYPES_TOWNS)
                difficulty = 17.5;
            else if (playingArea == LOCATION_TYPES_CITIES)
                difficulty = 15;
        } else if (playingRegion == LOCATION_FILTER_USA) {
            // USA
            if (playingArea == LOCATION_TYPES_RANDOM)
                difficulty = 12.5;
            else if (playingArea == LOCATION_TYPES_TOWNS)
                difficulty = 9;
            else if (playingArea == LOCATION_TYPES_CITIES)
                difficulty = 2.5;
        } else if (playingRegion == LOCATION_FILTER_EUROPE) {
            // Europe
            if (playingArea == LOCATION_TYPES_RANDOM)
                difficulty = 12.5;
            else if (playingArea == LOCATION_TYPES_TOWNS)
                difficulty = 9;
            else if (playingArea == LOCATION_TYPES_CITIES)
                difficulty = 2.5;
        }
        // Keeps difficulty between 0 and 25, which matters when no branch matched and a value from
        // an earlier setDifficulty call is carried over.
        if (difficulty < 0)
            difficulty = 0;
        if (difficulty > 25)
            difficulty = 25;
        setDifficulty(difficulty);
    }

    public boolean hasNextLevel() {
        // True while the current index is below the last index, for example with 5 levels index 3
        // gives true and index 4 gives false.
        return (currentLevelIndex < levelGroups.get(currentLevelGroupIndex).getLevels().size() - 1);
    }

    public Level startNextLevel() {
        // Increments before reading, so calling this at the last level makes the list lookup
        // throw; check hasNextLevel first.
        currentLevelIndex++;
        restrictAreaHintsUsed = 0;
        revealLettersHintsUsed = 0;
        revealedText = null;
        return levelGroups.get(currentLevelGroupIndex).getLevels().get(currentLevelIndex);
    }

    // levels
    private void loadLevels() {
        InputStream inputStream = getApplication().getResources().openRawResource(R.raw.levels);

        Gson gson = new Gson();
        String levelsString = inputStreamToString(inputStream);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LevelGroup objects rather than untyped maps.
        Type listType = new TypeToken<ArrayList<LevelGroup>>() {
        }.getType();
        levelGroups = gson.fromJson(levelsString, listType);
    }

    // player
    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public String getPlayerAlternativeName() {
        return playerAlternativeName;
    }

    public void setPlayerAlternativeName(String playerAlternativeName) {
        this.playerAlternativeName = playerAlternativeName;
    }

    public String getPlayerName() {
        // Without a signed-in player the alternative name stands in.
        if (player == null) {
            return getPlayerAlternativeName();
        }
        return player.getDisplayName();
    }

    public String getPlayerId() {
        // Falls back to the same alternative name, so name and id are equal strings when no player
        // is set.
        if (player == null) {
            return getPlayerAlternativeName();
        }
        return player.getPlayerId();
    }

    public String inputStreamToString(InputStream is) {
        try {
            // Sizes the buffer from available() and fills it with one read; the stream is closed
            // here, so the caller must not use it again.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer, 0, size);
            is.close();

            // Decodes with the platform default charset.
            return new String(buffer);
        } catch (IOException e) {
            // Read failures return null instead of throwing.
            return null;
        }
    }

    public List<LevelGroup> getLevelGroups() {
        return levelGroups;
    }

    // current level
    public Level getCurrentLevel() {
        // Uses the indices set by startLevel or startNextLevel; calling before either uses the
        // group at index 0 and level 0.
        return levelGroups.get(currentLevelGroupIndex).getLevels().get(currentLevelIndex);
    }

    public int getCurrentLevelIndex() {
        return currentLevelIndex;
    }

    public LevelGroup getCurrentLevelGroup() {
        return levelGroups.get(currentLevelGroupIndex);
    }

    public String getCurrentLevelName() {
        // Joins the group id and level id with a dash, for example group 2 and level 5 give "2-5".
        return getCurrentLevelGroup().getId() + "-" + getCurrentLevel().getId();
    }

    // hint
    public int getRestrictAreaHintsUsed() {
        return restrictAreaHintsUsed;
    }

    public void setRestrictAreaHintsUsed(int restrictAreaHintsUsed) {
        this.restrictAreaHintsUsed = restrictAreaHintsUsed;
    }

    /**
     * Counts one more use of the area-restricting hint on the current level.
     */
    public void incrementRestrictAreaHintsUsed() {
        this.restrictAreaHintsUsed++;
    }

    public int getRevealLettersHintsUsed() {
        return revealLettersHintsUsed;
    }

    public void setRevealLettersHintsUsed(int revealLettersHintsUsed) {
        this.revealLettersHintsUsed = revealLettersHintsUsed;
    }

    /**
     * Counts one more use of the letter-revealing hint on the current level.
     */
    public void incrementRevealLettersHintsUsed() {
        this.revealLettersHintsUsed++;
    }

    public String getRevealedText() {
        return revealedText;
    }

    public void setRevealedText(String revealedText) {
        this.revealedText = revealedText;
    }

    // level count
    public int getTotalLevelCount() {
        // Sums the level counts of every group, for example groups of 10 and 12 levels give 22.
        int totalLevelCount = 0;
        for (LevelGroup levelGroup : getLevelGroups()) {
            totalLevelCount += levelGroup.getLevels().size();
        }
        return totalLevelCount;
    }

    // places
    public Place getCurrentPlace() {
        // Place being asked; set from outside and not reset when a level starts.
        return currentPlace;
    }

    public void setCurrentPlace(Place currentPlace) {
        this.currentPlace = currentPlace;
    }

    // free play
    public int getPlayingRegion() {
        return playingRegion;
    }

    public void setPlayingRegion(int playingRegion) {
        this.playingRegion = playingRegion;
    }

    public int getPlayingArea() {
        return playingArea;
    }

    public void setPlayingArea(int playingArea) {
        this.playingArea = playingArea;
    }

    public double getDifficulty() {
        return difficulty;
    }

    /**
     * Stores the value as given, without the 0 to 25 clamp applied in startFreePlay.
     */
    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
    }

    public int getHintRadius() {
        // Default hint radius is 2000; USA and Europe use the smaller 1000, and every other region
        // keeps the default.
        int radius = 2000;
        if (playingRegion == LOCATION_FILTER_USA || playingRegion == LOCATION_FILTER_EUROPE) {
            radius = 1000;
        }
        return radius;
    }

}
