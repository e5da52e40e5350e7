/*
 * Tables are plain arrays indexed by id. The getters hand out the arrays and entries themselves,
 * so changes made through them are the game's state. reset zeroes the mutable values for a new
 * game but leaves skills and named objects as loaded.
 */
package com.game.app.logic.data;

import com.game.core.world.data.ShortSetting;
import com.game.engine.battle.data.Actor;
import com.game.engine.battle.data.DataEntry;
import com.game.engine.battle.data.SkillData;
import com.game.engine.core.data.NamedObject;
import com.game.engine.world.data.GoodsEntry;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;
import java.util.BitSet;

/**
 * The game's data tables: global variables, task values, goods counts, short settings, skill data
 * and named objects, each indexed by id, plus the sequence flags scripts set.
 */
public class DataAddin {
    /**
     * Table sizes are fixed here, so an id at or above a size, or a negative id, throws
     * ArrayIndexOutOfBoundsException in the getters.
     */
    public static final int VARIABLE_COUNT = 256;
    public static final int TASK_COUNT = 64;
    public static final int GOODS_COUNT = 64;
    public static final int SETTING_COUNT = 16;
    public static final int NAME_COUNT = 16;

    private DataEntry[] variables;
    private DataEntry[] tasks;
    private DataEntry[] goods;
    private DataEntry[] shortSettings;
    private DataEntry[] skillDatas;
    private DataEntry[] namedObjects;
    /**
     * Grows as flags are set, so any non-negative index is accepted; a negative one throws.
     */
    private BitSet flags = new BitSet();

    /** Tables of the default sizes, every value 0, named objects "object 0".. ; the skills of data/skill. */
    public DataAddin() {
        variables = new DataEntry[VARIABLE_COUNT];
        for (int i = 0; i < variables.length; i++) {
            // Variables and tasks are both Actor entries built with different byte arguments,
            // which getSystemVariate and getTask rely on when they cast.
            variables[i] = new Actor(0, (byte) 0);
        }
        tasks = new DataEntry[TASK_COUNT];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new Actor(0, (byte) 2);
        }
        goods = new DataEntry[GOODS_COUNT];
        for (int i = 0; i < goods.length; i++) {
            goods[i] = new GoodsEntry();
        }
        shortSettings = new DataEntry[SETTING_COUNT];
        for (int i = 0; i < shortSettings.length; i++) {
            shortSettings[i] = new ShortSetting();
        }
        // Skills load before named objects, and a missing or malformed asset aborts the
        // constructor with IllegalStateException.
        loadSkills("data/skill");
        namedObjects = new DataEntry[NAME_COUNT];
        for (int i = 0; i < namedObjects.length; i++) {
            namedObjects[i] = new NamedObject("object " + i);
        }
    }

    /** Layout, big-endian: i16 skill count, per skill i16 property table size and SkillData.read. */
    private void loadSkills(String path) {
        try {
            DataInputStream in = new DataInputStream(AssetLoader.open(path));
            // The count is a signed short, so a value above 32767 reads negative, and the array
            // creation then fails into the catch below.
            skillDatas = new DataEntry[in.readShort()];
            for (int i = 0; i < skillDatas.length; i++) {
                // Each record starts with its own size, which is passed to SkillData before it
                // reads the rest.
                SkillData skill = new SkillData(in.readShort());
                skill.read(in);
                skillDatas[i] = skill;
            }
            in.close();
        } catch (Exception e) {
            // The path becomes the message and the original error the cause, so a log names the
            // failing asset.
            throw new IllegalStateException(path, e);
        }
    }

    /** The global variables, Actor entries. */
    public DataEntry[] getVariables() {
        return variables;
    }

    public Actor getSystemVariate(short id) {
        // The cast holds because the constructor fills variables only with Actor entries.
        return (Actor) variables[id];
    }

    public Actor getTask(short id) {
        return (Actor) tasks[id];
    }

    public GoodsEntry getGoods(short id) {
        return (GoodsEntry) goods[id];
    }

    /** The goods counts, GoodsEntry entries. */
    public DataEntry[] getGoodsDatas() {
        return goods;
    }

    /** ShortSetting entries. */
    public DataEntry[] getShortSettings() {
        return shortSettings;
    }

    /** SkillData entries. */
    public DataEntry[] getSkillDatas() {
        return skillDatas;
    }

    /** NamedObject entries. */
    public DataEntry[] getNamedObjects() {
        return namedObjects;
    }

    public void setFlag(short index) {
        flags.set(index);
    }

    /** The sequence flags, flag i at bit i. */
    public BitSet getFlags() {
        return flags;
    }

    /** A new game's data: every variable, task value, goods count and setting 0, no flag set. */
    public void reset() {
        for (DataEntry entry : variables) {
            ((Actor) entry).setValue(0);
        }
        for (DataEntry entry : tasks) {
            ((Actor) entry).setValue(0);
        }
        for (DataEntry entry : goods) {
            ((GoodsEntry) entry).setCount(0);
        }
        for (DataEntry entry : shortSettings) {
            ((ShortSetting) entry).setValue((short) 0);
        }
        // Flags clear entirely, while skill data and named objects keep their loaded values.
        flags.clear();
    }
}
