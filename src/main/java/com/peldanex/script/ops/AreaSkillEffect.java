/*
 * Selects battle targets for an area skill. execute resolves the caster and builds a search
 * rectangle. It then tests each actor from the caster's GameContext against an inclusive value
 * range, stats[10], flags 8 and 16, and rectangle overlap. With sortMode 0, matches go straight to
 * caster.addTarget; otherwise they are collected in a static candidates list, then sampled at
 * random or bubble-sorted and cut to targetCount. reset binds the caster that execute uses from
 * casterId. The search rectangle and the candidate list are static, so all instances share them.
 */
package com.peldanex.script.ops;

import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.app.lib.geom.shape.Rect2;
import com.peldanex.common.io.Loadable;
import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * 范围技能效果。
 * 根据矩形区域查找所有在区域内的 BattleActor，按排序模式选择目标。
 *
 * <p>执行流程:
 * <ol>
 *   <li>计算搜索区域矩形 (无预设区域时使用自身范围; 模式0=以自身位置定位, 模式1=以视口位置定位)</li>
 *   <li>遍历 GameContext 中所有单位做碰撞检测</li>
 *   <li>通过 sortMode 选择方式:
 *       <ul>
 *         <li>0 — 直接命中 (无排序)</li>
 *         <li>1 — 按取值降序</li>
 *         <li>2 — 按取值升序</li>
 *         <li>3 — 随机</li>
 *       </ul>
 *   </li>
 *   <li>模式1/2 取排序结果前 targetCount 个，模式3 随机取至多 targetCount 个单位作为命中目标</li>
 * </ol>
 */
public class AreaSkillEffect extends Action implements Loadable {

    /**
     * Scratch rectangle that computePath overwrites and returns; every instance shares it, so a
     * returned range is only valid until the next computePath call.
     */
    private static Rect2 sharedPath = new Rect2();
    /**
     * Looked up by findById in reset and stored as target; execute falls back to the executing
     * actor while target is null.
     */
    private short casterId;
    /**
     * Inclusive bounds with maxId on each actor's value: with minId 5 and maxId 10, values 5
     * through 10 pass and 11 is skipped.
     */
    private short minId;
    private short maxId;
    /**
     * Passed unchanged as the third argument of every addTarget call.
     */
    private short extraParam;
    /**
     * Most actors chosen in the sorted and random modes, and also passed to addTarget; zero or a
     * negative count picks none in those modes.
     */
    private int targetCount;
    private byte sortMode;
    /**
     * Index into unifiedCustomData used both for the filter value and as the sort key; -1 switches
     * both to stats[22].
     */
    private short statIndex;
    /**
     * Stays null when the read width or height is not positive, and execute then uses
     * caster.getRange() instead.
     */
    private Rect2 areaPath;
    /**
     * Chooses how computePath places the rectangle; values other than 0 and 1 leave the copy at
     * the offsets stored in areaPath.
     */
    private byte rangeMode;

    /** 排序候选列表：碰撞检测通过的 actor 先进入此列表，再经排序或随机挑选和 count 筛选 */
    private static ArrayList<BattleActor> candidates = new ArrayList<BattleActor>();

    /**
     * The field order is fixed: four shorts, the int count, the sort byte, the stat index, four
     * rectangle shorts and the range byte. The rectangle is read even when it is dropped, so the
     * range byte stays aligned.
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        this.casterId = stream.readShort();
        this.minId = stream.readShort();
        this.maxId = stream.readShort();
        this.extraParam = stream.readShort();
        this.targetCount = stream.readInt();
        this.sortMode = stream.readByte();
        this.statIndex = stream.readShort();
        short x = stream.readShort();
        short y = stream.readShort();
        short width = stream.readShort();
        short height = stream.readShort();
        if (width > 0 && height > 0) {
            this.areaPath = new Rect2(x, y, width, height);
        }
        this.rangeMode = stream.readByte();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        this.target = this.findById(actor, this.casterId);
    }

    /**
     * Copies the preset rectangle into sharedPath before moving it, so areaPath itself is never
     * changed and each call starts from the stored offsets.
     */
    private Rect2 computePath(BattleActor actor, Rect2 path) {
        path.copyTo(sharedPath);
        short posX;
        short posY;
        int sumX;
        int sumY;
        int areaY;
        switch(this.rangeMode) {
        case 0:
            posX = actor.stats[7];
            // Mode 0 anchors at stats 7 and at stats 8 plus stats 20. Facing 3 mirrors the box
            // around the anchor: x becomes -(x + width).
            posY = (short) (actor.stats[8] + actor.stats[20]);
            if (actor.stats[14] == 3) {
                // With x -20 and width 50, sumX is 30 and x becomes -30.
                sumX = sharedPath.x + sharedPath.getWidth();
                sharedPath.x = -sumX;
            }

            sharedPath.setPosition(posX, posY);
            break;
        case 1:
            // 视口位置加上待滚动量，再减去偏移
            sumX = TileLayer.getViewX() + TileLayer.getPendingScrollX();
            sumY = TileLayer.getViewY() + TileLayer.getPendingScrollY();
            // With viewX 100, pending scroll 4 and offsetX 20, areaX is 84; the same sum is used
            // for y.
            int areaX = sumX - TileLayer.getOffsetX();
            areaY = sumY - TileLayer.getOffsetY();
            sharedPath.setPosition(areaX, areaY);
        }

        return sharedPath;
    }

    /**
     * 执行范围技能：
     * 1. 计算搜索区域矩形（未预设 areaPath 时取自身范围，否则根据 rangeMode 计算）
     * 2. 遍历 GameContext 中所有单位：
     *    - 跳过自身，即范围攻击不会命中自己
     *    - 检查 stats[10] != -1、取值在 [minId, maxId] 内、标志 8 与 16 均已设置
     *    - 取值为 statIndex 指定的 unifiedCustomData 项，statIndex 为 -1 时为 stats[22]
     *    - 目标区域与搜索矩形碰撞检测 → 命中
     * 3. sortMode=0 时直接 addTarget；否则收集到 candidates 待筛选
     * 4. 筛选:
     *    - 模式3：不放回随机选取至多 count 个
     *    - 模式1/2：冒泡排序后取前 count 个
     */
    @Override
    public int execute(BattleActor actor) {
        this.onEvaluate(actor);
        BattleActor caster = this.target == null ? actor : actor.resolve(this.target);
        GameContext battle = caster.getBattle();
        Rect2 range = null;
        if (this.areaPath == null) {
            range = caster.getRange();
        } else {
            range = this.computePath(caster, this.areaPath);
        }

        // A null range selects nothing and execute still returns 0.
        if (range != null) {
            // prepareTargets runs before any addTarget call in either selection path.
            caster.prepareTargets();
            if (this.sortMode != 0) {
                // The static list is cleared only when it will be used; mode 0 never reads it.
                candidates.clear();
            }

            int useStat = this.statIndex != -1 ? 1 : 0;

            // 遍历战场中所有单位，检查是否在搜索区域内
            for (BattleActor other : battle.getActors()) {
                int value;
                // An actor without unifiedCustomData falls back to stats[22] here, but the filter
                // below still rejects it while useStat is set.
                if (useStat != 0 && other.unifiedCustomData != null) {
                    value = other.unifiedCustomData[this.statIndex];
                } else {
                    value = other.stats[22];
                }

                // 目标必须满足:
                // 1. 非自身
                // 2. stats[10] != -1
                // 3. 使用 statIndex 时 unifiedCustomData 非空
                // 4. 取值在 [minId, maxId] 范围内
                // 5. 标志 8 与 16 均已设置
                // 6. 其区域与搜索矩形重叠
                if (other != caster && other.stats[10] != -1 && (useStat != 0 && other.unifiedCustomData != null || useStat == 0) && value >= this.minId && value <= this.maxId && other.checkFlag(8) && other.checkFlag(16)) {
                    Rect2 area = other.getArea();
                    // An actor with a null area never matches.
                    if (area != null && area.intersects(range)) {
                        if (this.sortMode == 0) {
                            caster.addTarget(other, this.targetCount, this.extraParam);
                        } else {
                            candidates.add(other);
                        }
                    }
                }
            }

            if (this.sortMode != 0) {
                int size = candidates.size();
                int limit;
                int pass;
                // This is sampling without replacement: the picked slot is overwritten by the last
                // live entry and the live size shrinks. With four candidates and targetCount 2, a
                // first pick of index 1 copies entry 3 into slot 1, and the second pick draws from
                // indices 0 to 2.
                if (this.sortMode == 3) {
                    limit = Math.min(size, this.targetCount);
                    for(pass = 0; pass < limit; ++pass) {
                        int index = (int)(Math.random() * size);
                        caster.addTarget(candidates.get(index), this.targetCount, this.extraParam);
                        candidates.set(index, candidates.get(size - 1));
                        --size;
                    }
                } else {
                    // 冒泡排序：模式1按取值降序，模式2按取值升序
                    // 注意：statIndex=-1 时排序键为 stats[22]
                    for(pass = 0; pass < size - 1; ++pass) {
                        for(int j = 0; j < size - pass - 1; ++j) {
                            BattleActor first = candidates.get(j);
                            BattleActor second = candidates.get(j + 1);
                            // The filter only admits actors with non-null unifiedCustomData while
                            // useStat is set, so this read never meets a null array.
                            int firstValue = useStat != 0 ? first.unifiedCustomData[this.statIndex] : first.stats[22];
                            int secondValue = useStat != 0 ? second.unifiedCustomData[this.statIndex] : second.stats[22];
                            switch(this.sortMode) {
                            case 1:
                                if (firstValue < secondValue) {
                                    candidates.set(j, second);
                                    candidates.set(j + 1, first);
                                }
                                break;
                            case 2:
                                if (firstValue > secondValue) {
                                    candidates.set(j, second);
                                    candidates.set(j + 1, first);
                                }
                            }
                        }
                    }

                    // 取排序后的前 count 个作为目标
                    limit = size < this.targetCount ? size : this.targetCount;

                    // With five sorted candidates and targetCount 3, entries 0 to 2 are added.
                    for(int i = 0; i < limit; ++i) {
                        caster.addTarget(candidates.get(i), this.targetCount, this.extraParam);
                    }
                }
            }
        }

        // Returns 0 whatever was selected.
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
