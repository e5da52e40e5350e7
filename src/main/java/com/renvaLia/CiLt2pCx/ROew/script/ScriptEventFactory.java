/*
 * Turns the numeric kind read from a script stream into a fresh condition or action object through
 * two flat switches. A reader takes a kind id and asks getCondition or getAction for the matching
 * object, so the ids here are the stream format itself. The two methods share no state and the
 * factory has no fields, so calls can come in any order.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.peldanex.script.ops.AddBuffAction;
import com.peldanex.script.ops.AnimationAction;
import com.peldanex.script.ops.ApplyLayer;
import com.peldanex.script.ops.AreaSkillEffect;
import com.peldanex.script.ops.Assign;
import com.peldanex.script.ops.AttributeOperation;
import com.peldanex.script.ops.BuffPercentEffect;
import com.peldanex.script.ops.ClearStateEffect;
import com.peldanex.script.ops.Compute;
import com.peldanex.script.ops.DispatchSkillEffect;
import com.peldanex.script.ops.DragMoveAction;
import com.peldanex.script.ops.FlagAction;
import com.peldanex.script.ops.FlagEffect;
import com.peldanex.script.ops.FrameDelay;
import com.peldanex.script.ops.GoodsRewardEffect;
import com.peldanex.script.ops.GroupAction;
import com.peldanex.script.ops.Halt;
import com.peldanex.script.ops.IndexedWriteAction;
import com.peldanex.script.ops.ItemGiveEffect;
import com.peldanex.script.ops.LookupAction;
import com.peldanex.script.ops.MoveCursor;
import com.peldanex.script.ops.NestedEffect;
import com.peldanex.script.ops.NoOp;
import com.peldanex.script.ops.ParallelAction;
import com.peldanex.script.ops.PixelAction;
import com.peldanex.script.ops.ProportionAction;
import com.peldanex.script.ops.RandomPlace;
import com.peldanex.script.ops.RemoveBuffAction;
import com.peldanex.script.ops.RepeatEffect;
import com.peldanex.script.ops.ReplaceSpriteAction;
import com.peldanex.script.ops.ResetTo;
import com.peldanex.script.ops.ScatterEffect;
import com.peldanex.script.ops.SelectFrame;
import com.peldanex.script.ops.SetBaseInfoEffect;
import com.peldanex.script.ops.SetFlag;
import com.peldanex.script.ops.SetFps;
import com.peldanex.script.ops.SetPixel;
import com.peldanex.script.ops.SetSound;
import com.peldanex.script.ops.SetStatEffect;
import com.peldanex.script.ops.SetValue;
import com.peldanex.script.ops.ShowText;
import com.peldanex.script.ops.SkillEffect;
import com.peldanex.script.ops.SkillHitEffect;
import com.peldanex.script.ops.SoundAction;
import com.peldanex.script.ops.SpriteDraw;
import com.peldanex.script.ops.StatAction;
import com.peldanex.script.ops.StateEffect;
import com.peldanex.script.ops.TimedEffectAction;
import com.peldanex.script.ops.ToggleAction;
import com.peldanex.script.ops.ValueAssignEffect;
import com.peldanex.script.ops.ValueOperation;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.AttributeSetAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ChoiceBranchAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.DelegateAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.DialogAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ExpressionEvaluatorAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.FlagSetAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.FrameRateAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ItemReferenceAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.NamedObjectAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ObjectTransformAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.PositionedEffectAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.RegionToggleAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.SceneEffectAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.SceneSpawnAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.SceneSwitchAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.SettingsApplyAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ShortValueModifyAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.StatisticsReportAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.ValueUpdateAction;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.VisibilityAction;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ArrayIndexTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ArrayValueTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.CompoundTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.CounterTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.FlagStateTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.FlagTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.InactiveTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ItemCountTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ModeTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.PlayerStateTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ResourceValueTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.SceneTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.SlotCompareCondition;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.SlotValueTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.TileCheckTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.TileTypeTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.TimeRangeTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ValueAtTrigger;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.ValueCompareCondition;

/**
 * The game's EventFactory: maps the kind ids of the script files to new condition and action objects.
 * <p>
 * Conditions 0-18 are the trigger classes, actions 0-50 the op classes and actions 51-70 the
 * ScriptAction classes, each group ordered by class name. Every call returns a new object, since each
 * holds the state its rule read; an unknown kind throws, as the stream cannot be read past it.
 */
public class ScriptEventFactory implements EventFactory {

    /**
     * Ids 0 to 18 each give a new instance; anything else, negative ids included, throws before
     * any object is made.
     */
    @Override
    public Condition getCondition(int index) {
        switch (index) {
            // Ids follow class-name order, so ArrayIndexTrigger, first alphabetically, takes 0.
            // The id is what the stream stores, so putting a new class in its alphabetical place
            // would shift every later id and misread existing scripts.
            case 0:
                return new ArrayIndexTrigger();
            case 1:
                return new ArrayValueTrigger();
            case 2:
                return new CompoundTrigger();
            case 3:
                return new CounterTrigger();
            case 4:
                return new FlagStateTrigger();
            case 5:
                return new FlagTrigger();
            case 6:
                return new InactiveTrigger();
            case 7:
                return new ItemCountTrigger();
            case 8:
                return new ModeTrigger();
            case 9:
                return new PlayerStateTrigger();
            case 10:
                return new ResourceValueTrigger();
            case 11:
                return new SceneTrigger();
            // The sort uses the full class name, whether it ends in Condition or Trigger, which is
            // why SlotCompareCondition sits between SceneTrigger and SlotValueTrigger.
            case 12:
                return new SlotCompareCondition();
            case 13:
                return new SlotValueTrigger();
            case 14:
                return new TileCheckTrigger();
            case 15:
                return new TileTypeTrigger();
            case 16:
                return new TimeRangeTrigger();
            case 17:
                return new ValueAtTrigger();
            // 18 is the highest condition id; a stream holding 19 reaches the default branch.
            case 18:
                return new ValueCompareCondition();
            default:
                // The message carries the bad id, for example "unknown condition kind 19", which
                // is the only clue to where the stream went out of step.
                throw new IllegalArgumentException("unknown condition kind " + index);
        }
    }

    /**
     * Ids 0 to 70 are valid, laid out as two alphabetical runs placed back to back rather than one
     * sorted list.
     */
    @Override
    public Action getAction(int index) {
        switch (index) {
            // Start of the run from the imported ops package: 51 classes numbered 0 to 50.
            case 0:
                return new AddBuffAction();
            case 1:
                return new AnimationAction();
            case 2:
                return new ApplyLayer();
            case 3:
                return new AreaSkillEffect();
            case 4:
                return new Assign();
            case 5:
                return new AttributeOperation();
            case 6:
                return new BuffPercentEffect();
            case 7:
                return new ClearStateEffect();
            case 8:
                return new Compute();
            case 9:
                return new DispatchSkillEffect();
            case 10:
                return new DragMoveAction();
            case 11:
                return new FlagAction();
            case 12:
                return new FlagEffect();
            case 13:
                return new FrameDelay();
            case 14:
                return new GoodsRewardEffect();
            case 15:
                return new GroupAction();
            case 16:
                return new Halt();
            case 17:
                return new IndexedWriteAction();
            case 18:
                return new ItemGiveEffect();
            case 19:
                return new LookupAction();
            case 20:
                return new MoveCursor();
            case 21:
                return new NestedEffect();
            case 22:
                return new NoOp();
            case 23:
                return new ParallelAction();
            case 24:
                return new PixelAction();
            case 25:
                return new ProportionAction();
            case 26:
                return new RandomPlace();
            case 27:
                return new RemoveBuffAction();
            case 28:
                return new RepeatEffect();
            case 29:
                return new ReplaceSpriteAction();
            case 30:
                // ResetTo follows ReplaceSpriteAction because "Rep" sorts before "Res"; this
                // strict order is what lets an id be checked against its class name.
                return new ResetTo();
            case 31:
                return new ScatterEffect();
            case 32:
                return new SelectFrame();
            case 33:
                return new SetBaseInfoEffect();
            case 34:
                return new SetFlag();
            case 35:
                return new SetFps();
            case 36:
                return new SetPixel();
            case 37:
                return new SetSound();
            case 38:
                return new SetStatEffect();
            case 39:
                return new SetValue();
            case 40:
                return new ShowText();
            case 41:
                return new SkillEffect();
            case 42:
                return new SkillHitEffect();
            case 43:
                return new SoundAction();
            case 44:
                return new SpriteDraw();
            case 45:
                return new StatAction();
            case 46:
                return new StateEffect();
            case 47:
                return new TimedEffectAction();
            case 48:
                return new ToggleAction();
            case 49:
                return new ValueAssignEffect();
            // Last id of the ops run; the next class starts a new alphabetical sequence.
            case 50:
                return new ValueOperation();
            // Start of the second run, the script package classes, numbered from 51.
            // AttributeSetAction comes after ValueOperation because the two runs are sorted
            // separately, so finding an id by class name requires knowing which run the class is
            // in.
            case 51:
                return new AttributeSetAction();
            case 52:
                return new ChoiceBranchAction();
            case 53:
                return new DelegateAction();
            case 54:
                return new DialogAction();
            case 55:
                return new ExpressionEvaluatorAction();
            case 56:
                return new FlagSetAction();
            case 57:
                return new FrameRateAction();
            case 58:
                return new ItemReferenceAction();
            case 59:
                return new NamedObjectAction();
            case 60:
                return new ObjectTransformAction();
            case 61:
                return new PositionedEffectAction();
            case 62:
                return new RegionToggleAction();
            case 63:
                return new SceneEffectAction();
            case 64:
                return new SceneSpawnAction();
            case 65:
                return new SceneSwitchAction();
            case 66:
                return new SettingsApplyAction();
            case 67:
                return new ShortValueModifyAction();
            case 68:
                return new StatisticsReportAction();
            case 69:
                return new ValueUpdateAction();
            case 70:
                return new VisibilityAction();
            // For example, getAction(71) or getAction(-1) throws here with the id in the message.
            default:
                throw new IllegalArgumentException("unknown action kind " + index);
        }
    }

    /**
     * The factory holds no fields, so there is nothing for destroy to release.
     */
    @Override
    public void destroy() {
    }
}
