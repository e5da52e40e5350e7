package com.game.engine.battle.data;

/**
 * Skill modifiers: a set of numbered properties.
 */
public class SkillData extends DataEntry {
    private int[] values;
    private boolean[] present;

    public SkillData(int size) {
        values = new int[size];
        present = new boolean[size];
    }

    public boolean hasProperty(int id) {
        return id >= 0 && id < present.length && present[id];
    }

    /** The property value; seed is the caller's random seed, unused by fixed values. 0 when absent. */
    public int getProperty(int id, short seed) {
        return hasProperty(id) ? values[id] : 0;
    }
}
