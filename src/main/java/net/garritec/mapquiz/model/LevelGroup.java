package net.garritec.mapquiz.model;

import java.util.List;

/**
 * A group of levels, read from res/raw/levels.json.
 */
public class LevelGroup {
    private String id;
    private String name;
    private String icon;
    private String image;
    private String difficulty;
    private String type;
    private int active;
    private int hintRadius;
    private List<Level> levels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getType() {
        return type;
    }

    /**
     * @return 0 when the group is coming soon
     */
    public int getActive() {
        return active;
    }

    /**
     * @return the restrict-area hint's radius in km
     */
    public int getHintRadius() {
        return hintRadius;
    }

    public List<Level> getLevels() {
        return levels;
    }
}
