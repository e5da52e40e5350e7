/*
 * Base class for script actions. Every instance looks up the dialog system when it is constructed,
 * and the final execute(BattleActor) hands the actor to the subclass's execute(ScriptUnit).
 * destroy runs the subclass's dispose before the base Action's destroy.
 */
package com.game.engine.core.event;

import com.game.engine.app.FrameClock;
import com.game.engine.system.DialogSystem;
import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

/**
 * 脚本动作基类.
 * <p>
 * Actions that run on a ScriptUnit; EventRule reaches them through Action.execute(BattleActor).
 * execute returns 0 to go on, 1 to stop the rule (control handed to a system or a choice), 2 after
 * a scene switch or a hidden/closed dialog.
 */
public abstract class ScriptAction extends Action {
    /** The player's choice in the dialog of system 8. */
    protected DialogSystem choice;

    public ScriptAction() {
        // getSystem marks system 8 as held, so it is released at once. A FrameClock must already
        // exist, or this throws NullPointerException.
        choice = (DialogSystem) FrameClock.getInstance().getSystem(8);
        FrameClock.getInstance().releaseSystem(8);
    }

    public abstract byte execute(ScriptUnit unit);

    @Override
    public final int execute(BattleActor init) {
        // Final, so subclasses implement only the ScriptUnit form.
        return execute((ScriptUnit) init);
    }

    /** Releases what the action holds; reached from destroy(). */
    public void dispose() {
    }

    @Override
    public void destroy() {
        dispose();
        super.destroy();
    }

    /** The actor of the context with the given spawn id. */
    public BattleActor findActor(GameContext context, short index) {
        return context.findActor(index);
    }

    /** A script value by kind (see EventCondition.getVariableValue) of the actor found by index. */
    public int resolveValue(GameContext context, short index, byte kind, short offset) {
        return getVariableValue(findActor(context, index), kind, offset);
    }
}
