package com.game.engine.battle.data;

/**
 * One entry of a game data table (DataAddin).
 */
public class DataEntry {
}
