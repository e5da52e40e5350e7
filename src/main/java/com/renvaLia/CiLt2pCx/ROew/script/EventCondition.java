/*
 * Shared base of script conditions, actions and rules, giving them value lookup and actor lookup
 * within a battle. The game data add-in is fetched from FrameClock when each node is constructed,
 * and reset clears the recorded missing id.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.game.core.lifecycle.AdLifecycle;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.app.logic.data.DataAddin;

/**
 * 事件结点基类.
 * <p>
 * 提供条件计算的变量取值与目标定位功能.
 */
public abstract class EventCondition implements AdLifecycle {
    protected DataAddin gameData;
    /**
     * Last id that findById could not match among the battle members; -1 after reset.
     */
    private short missingId;

    public EventCondition() {
        gameData = FrameClock.getInstance().getGameDataAddin();
    }

    public void reset(BattleActor context) {
        missingId = -1;
    }

    /**
     * Kinds 0, 1, 2, 5 and 8 read an attribute of init; 3, 4 and 6 read a system variable, task
     * value and goods count from the game data; 7 gives 0, and any other kind gives -1.
     */
    public int getVariableValue(BattleActor init, byte kind, short id) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return init.getAttributeValue(kind, id);
            case 3:
                return gameData.getSystemVariate(id).getValue();
            case 4:
                return gameData.getTask(id).getValue();
            case 6:
                return gameData.getGoods(id).getCount();
            case 7:
                return 0;
            default:
                return -1;
        }
    }

    public BattleActor findById(BattleActor init, short id) {
        // Returns null for id -1 and for init's own stats[10], so callers fall back to init
        // itself. An unmatched id also yields null and is recorded in missingId.
        if (id == -1 || init.stats[10] == id) {
            return null;
        }
        for (BattleActor member : init.getBattle().getMembers()) {
            if (member.stats[10] == id) {
                return member;
            }
        }
        missingId = id;
        return null;
    }

    public BattleActor findByType(BattleActor init, short id, byte kind1) {
        switch (kind1) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return findById(init, id);
            default:
                return null;
        }
    }

    public void onEvaluate(BattleActor init) {
    }

    @Override
    public void destroy() {
    }
}
