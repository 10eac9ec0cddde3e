package com.melriza.bangydots.ui;

/**
 * A level tile that shows a level's name, description, best score, stars and play state.
 */
public interface StarButton {
    void setLevelName(String name);
    String getLevelName();
    void setLevelDesc(String desc);
    void setBestScore(long score);
    void setNumStars(float stars);
    float getNumStars();
    void setAnimationTime(float time);
    void resetStars();
    void setPlayable(boolean playable);
    boolean isPlayable();
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
