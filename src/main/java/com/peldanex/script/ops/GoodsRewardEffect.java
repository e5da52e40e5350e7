/*
 * Script action that changes a goods or equipment count on the current battle unit by a delta it
 * computes from loaded parameters. Kind 0 works on goods and reads the goods table so some modes
 * can depend on the stored count; kind 1 works on equipment without that lookup; any other kind
 * changes nothing. The stream order is kind, index, mode, amount, range, which differs from the
 * field order, and execute always returns 0.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.battle.data.DataEntry;
import com.game.engine.world.data.GoodsEntry;
import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

import java.io.DataInputStream;

public class GoodsRewardEffect extends Action implements Loadable {
    private short itemIndex;
    private byte kind;
    private byte mode;
    private int amount;
    private int range;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.kind = in.readByte();
        this.itemIndex = in.readShort();
        this.mode = in.readByte();
        this.amount = in.readInt();
        this.range = in.readInt();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
    }

    @Override
    public int execute(BattleActor actor) {
        BattleUnit battle = GameContext.getBattleUnit();
        switch (this.kind) {
            case 0:
                DataEntry[] goods = gameData.getGoodsDatas();
                if (goods != null) {
                    // The goods table is indexed directly by itemIndex and the entry cast to
                    // GoodsEntry, and this lookup happens for every mode, including those that
                    // ignore the count.
                    GoodsEntry item = (GoodsEntry)goods[this.itemIndex];
                    int raw;
                    switch (this.mode) {
                        case 0:
                            raw = this.amount;
                            break;
                        case 1:
                            // The delta is the gap between amount and the stored count, e.g.
                            // amount 10 with count 4 yields 6, and count 12 yields -2.
                            raw = this.amount - item.getCount();
                            break;
                        case 2:
                            // Picks an integer from amount to range inclusive when range is at
                            // least amount: amount 3, range 7 gives Math.random()*5+3 in [3,8),
                            // truncated to 3..7; the stored count is then subtracted.
                            raw = (int)(Math.random() * (this.range - (this.amount - 1)) + this.amount) - item.getCount();
                            break;
                        case 3:
                            raw = (int)(Math.random() * (this.range - (this.amount - 1)) + this.amount);
                            break;
                        case 4:
                            raw = -this.amount;
                            break;
                        case 5:
                            raw = -(int)(Math.random() * (this.range - (this.amount - 1)) + this.amount);
                            break;
                        default:
                            raw = 0;
                    }

                    battle.addGoods(this.itemIndex, raw);
                }
                break;
            case 1:
                // Equipment supports only modes 0, 3, 4 and 5; modes 1 and 2 and any other value
                // fall to default and add a delta of 0.
                int raw = 0;
                switch (this.mode) {
                    case 0:
                        raw = this.amount;
                        break;
                    case 3:
                        raw = (int)(Math.random() * (this.range - (this.amount - 1)) + this.amount);
                        break;
                    default:
                        break;
                    case 4:
                        raw = -this.amount;
                        break;
                    case 5:
                        raw = -(int)(Math.random() * (this.range - (this.amount - 1)) + this.amount);
                }

                battle.addEquipment(this.itemIndex, raw);
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
