/*
 * Saves game progress to record files, loads it back, and builds the FadeTransition scene used
 * when the slot changes. A Dispatcher holds three listeners: one frees the old transition, one
 * builds a new one, and one copies cached records into it. startTransition fires them and returns
 * the result. Records are int[][] blocks in a map whose int keys hold a slot in the high 16 bits
 * and an index in the low 16 bits. The state record type writes and reads its version record
 * first, so fields gated on the version line up.
 */
package com.game.scene;

import com.game.core.lifecycle.AdLifecycle;
import com.game.common.util.CompareOps;
import com.game.app.main.Game;
import com.game.core.app.GameLocator;
import com.game.core.config.Settings2;
import com.game.core.input.Dispatcher;
import com.game.core.input.InputListener;
import com.game.core.input.Pointer;
import com.game.engine.battle.data.Actor;
import com.game.app.logic.data.DataAddin;
import com.game.engine.battle.data.DataEntry;
import com.game.core.world.data.ShortSetting;
import com.game.core.world.layer.Layer;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.ObjectPool;
import com.game.engine.core.render.Painter;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.ResourceCache;
import com.ui.canvas.AssetLoader;
import com.game.ui.canvas.RecordFile;
import com.game.ui.platform.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 存档数据的存取
public class StateRecorder implements AdLifecycle {
    private SceneManager host;
    private Application application;
    private Dispatcher dispatcher;
    /**
     * The scene built by the last start dispatch; null before any start, after a failed build, or
     * after it has been finished, released or cleared.
     */
    private GameContext currentTransition;
    /**
     * Cached blocks keyed by packKey; they are written into the state record and merged back into
     * the map on load.
     */
    private HashMap<Integer, int[][]> records;
    /**
     * previousSlot is the slot that was current before the last setSlot call, and storeRecord
     * packs it into new keys.
     */
    private int slot, previousSlot;
    private InputListener finishListener = new InputListener() {
        @Override
        public void onInput(Pointer pointer, float from, float to, int slot) {
            // Finishes and frees the active transition, then drops the reference so the field
            // never points at a released scene.
            if (currentTransition != null) {
                currentTransition.finish();
                currentTransition.release();
                currentTransition = null;
            }

        }
    };
    private InputListener startListener = new InputListener() {
        @Override
        public void onInput(Pointer pointer, float from, float to, int slot) {
            // Stores null when buildTransition fails, and startTransition then returns that null.
            currentTransition = buildTransition(pointer, from, to, slot);
        }
    };
    // 把缓存的记录还原到当前过渡场景
    private InputListener refreshListener = new InputListener() {
        @Override
        public void onInput(Pointer pointer, float from, float to, int slot) {
            applyRecords();
        }
    };

    protected StateRecorder(SceneManager host) {
        this.host = host;
        this.records = new HashMap();
        this.application = GameLocator.getInstance().getApplication();
        this.dispatcher = new Dispatcher();
        // The listeners are added in the order finish, start, refresh, and all three respond to
        // the same dispatch call.
        this.dispatcher.addListener(this.finishListener);
        this.dispatcher.addListener(this.startListener);
        this.dispatcher.addListener(this.refreshListener);
    }

    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        // For example, setSlot(5) while slot is 2 leaves previousSlot at 2, so records stored next
        // are keyed to slot 2.
        this.previousSlot = this.slot;
        this.slot = slot;
    }

    public GameContext getCurrent() {
        return this.currentTransition;
    }

    // 分发给各监听器后返回新建的过渡场景
    protected GameContext startTransition(int slot, Pointer pointer, float from, float to) {
        this.dispatcher.dispatch(pointer, from, to, slot);
        return this.currentTransition;
    }

    @Override
    public void destroy() {
        // Frees the transition, destroys and empties every shared actor slot, then disposes the
        // dispatcher; once it is null, startTransition can no longer be used.
        if (this.currentTransition != null) {
            this.currentTransition.release();
            this.currentTransition = null;
        }

        for (int i = 0; i < GameContext.getActorSlots().length; ++i) {
            BattleUnit unit = GameContext.getActorSlots()[i];
            if (unit != null) {
                unit.destroy();
                GameContext.getActorSlots()[i] = null;
            }
        }

        this.dispatcher.dispose();
        this.dispatcher = null;
        ResourceCache.clear();
        ObjectPool.clear();
    }

    // 构建过渡场景，加载过程中分两步推进进度
    private GameContext buildTransition(Pointer pointer, float offset, float delta, int slot) {
        this.slot = slot;
        // Splits the span from offset to delta into thirds and moves the pointer after each of the
        // two loads: for offset 0 and delta 90 it moves to 30, then to 60.
        float step = (delta - offset) / 3.0F;
        float first = offset + step;

        try {
            // 加载图层
            TileLayer layer = this.host.getActorData().loadLayer(this.slot, true);
            pointer.setPosition((int) first);
            // 文件路径拼接
            StringBuilder path = AssetLoader.appendSlotPath(new StringBuilder(), this.slot);
            Layer[] layers = this.host.getUiController().load(path.toString());
            pointer.setPosition((int) (first + step));
            // 过渡加载界面
            GameContext transition = new FadeTransition(this.host, this);
            transition.setLayer(layer);
            transition.setLayers(layers);
            // The builder is emptied and reused, so the record path is built from scratch for the
            // same slot.
            path.delete(0, path.length());
            transition.setPath(AssetLoader.appendRecordPath(path, this.slot).toString());
            return transition;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearAll() {
        // Resets the host's three data models, then empties the actor slots, the transition and
        // the record cache, so nothing from the previous game remains.
        this.host.getActorData().reset();
        this.host.getLookup().reset();
        this.host.getWorldModel().reset();

        // 全部设置为空
        for (int i = 0; i < GameContext.getActorSlots().length; ++i) {
            BattleUnit unit = GameContext.getActorSlots()[i];
            if (unit != null) {
                unit.destroy();
                GameContext.getActorSlots()[i] = null;
            }
        }

        if (currentTransition != null) {
            currentTransition.release();
            currentTransition = null;
        }

        this.records.clear();
    }

    public void storeRecord(int slot, int index, int[][] data) {
        // The key uses previousSlot rather than the slot argument: previousSlot 2 and index 5 give
        // 0x00020005, which applyRecords later matches against slot 2.
        int key = packKey(slot, this.previousSlot, index);
        // 放入记录缓存
        this.records.put(key, data);
    }

    // 把当前槽位的记录缓存应用到当前过渡场景
    private void applyRecords() {
        // Walks every key and applies only those whose high 16 bits equal the current slot;
        // nothing is applied while there is no transition.
        Iterator iterator = this.records.keySet().iterator();

        while (iterator.hasNext()) {
            int key = ((Number) iterator.next()).intValue();
            // The high half is read back as a signed short, the same way packKey stored it.
            short keySlot = (short) ((key & -65536) >> 16);
            if (this.slot == keySlot && this.currentTransition != null) {
                int index = key & 0xFFFF;
                int[][] data = this.records.get(key);
                this.currentTransition.applyRecord(index, data);
            }
        }

        // After this, records stored next are keyed to the current slot.
        this.previousSlot = this.slot;
    }

    public void removeRecords(int... slots) {
        Iterator iterator = this.records.entrySet().iterator();

        while (iterator.hasNext()) {
            // Each key's high 16 bits are compared with every listed slot, and a match is removed
            // through the iterator, which avoids a ConcurrentModificationException; with no slots
            // given, nothing is removed.
            short keySlot = (short) ((((Number) ((Map.Entry) iterator.next()).getKey()).intValue() & -65536) >> 16);

            for (int i = 0; i < slots.length; ++i) {
                int target = slots[i];
                if (keySlot == target) {
                    iterator.remove();
                    break;
                }
            }
        }

    }

    // 保存存档
    public boolean saveRecord(int id, int slotOverride, String type) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            // 按记录类型分别写入
            if (type.equals(".gNdE")) {
                // The state type first stores a separate version record under the same id, then
                // writes its own data.
                this.saveRecord(id, slotOverride, ".dIJurUu");
                // 写入当前状态
                this.writeState(out, slotOverride);
            } else if (type.equals(".Jxgfi0t5c")) {
                // This type holds only the actors in phase 0 or 3.
                this.writeActors(out, (byte) 0);
            } else if (type.equals(".dIJurUu")) {
                this.writeVersion(out);
            }

            byte[] bytes = buffer.toByteArray();
            // The bytes are stored under id in the record file named by type; any exception above
            // makes the method return false.
            RecordFile file = RecordFile.open(type);
            file.write(id, bytes, 0, bytes.length);
            file.close();
            out.close();
            buffer.close();
            if (Settings2.debugRecords) {
                // With debugRecords on, a copy also goes to /record/ named id plus type, and
                // loadRecord can fall back on it.
                this.application.saveFile("/record/", id + type, bytes);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    // 写入记录文件
    private void writeState(DataOutputStream out, int slotOverride) throws Exception {
        // The field order must match readState exactly: timestamp, slot id, slot block, painter
        // state, short settings, phase 1 or 4 actors, record cache.
        Game game = GameLocator.getInstance();
        DataAddin addin = GameLocator.getInstance().getGameDataAddin();
        out.writeLong(System.currentTimeMillis());// 写入long时间搓
        out.writeInt(game.slotId); // 写入存档号
        this.writeSlots(out, slotOverride);

        // 写入绘制器状态
        Painter.getInstance().writeTo(out);

        DataEntry[] settings = addin.getShortSettings();
        // The count comes first so that a reader with fewer settings can skip the surplus values.
        out.writeInt(settings.length);

        for (DataEntry e : settings) {
            out.writeShort(((ShortSetting) e).getValue());
        }

        this.writeActors(out, (byte) 1);

        // A current transition is required here; if it is null, saveRecord catches the exception
        // and reports false.
        this.currentTransition.finish();

        // 写入记录缓存
        this.writeRecords(out);
    }

    // 写入各角色数据
    private void writeSlots(DataOutputStream out, int slotOverride) throws Exception {
        BattleUnit[] units = GameContext.getActorSlots();
        // A negative slotOverride keeps the current slot; the slot and the unit count share one
        // packed int.
        out.writeInt(CompareOps.packSlotAndCount((short) (slotOverride < 0 ? this.slot : slotOverride), (short) units.length));
        out.writeShort(GameContext.getSlotCount());

        for (int i = 0; i < units.length; i++) {
            // Units come from the current transition, so it must exist and return an actor for
            // every slot index.
            BattleUnit unit = ((BattleUnit)currentTransition.getActor(i));

            unit.pauseBuffs(); // buff写入先删除增加效果后再写入文件
            CompareOps.writeArray(unit.stats, out); // 数据写入
            CompareOps.writeArray(unit.bonusFlags, out);
            CompareOps.writeArray(unit.buffs, out);
            CompareOps.writeArray(unit.extras, out);
            unit.writeExtra(out);
            unit.resumeBuffs(); // 增加效果恢复
            unit.writeBuffData(out);
        }

    }

    private byte[] readRecordBytes(int id, String type) throws Exception {
        RecordFile file = RecordFile.open(type);
        byte[] bytes = file.read(id);
        file.close();
        return bytes;
    }

    // 读取存档
    public boolean loadRecord(int id, int slotOverride, String type) {
        try {
            byte[] bytes = this.readRecordBytes(id, type);
            // A missing record fails unless debugRecords allows reading the /record/ copy instead.
            if (bytes == null) {
                if (!Settings2.debugRecords) {
                    return false;
                }

                bytes = this.application.readFile("/record/", id + type);
                if (bytes == null) {
                    return false;
                }
            }

            ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
            DataInputStream in = new DataInputStream(buffer);
            // 根据记录类型分别读取
            if (type.equals(".gNdE")) {
                // 读取版本号，不然别的代码可能不正确
                this.loadRecord(id, slotOverride, ".dIJurUu");
                this.readState(in, slotOverride);
            } else if (type.equals(".Jxgfi0t5c")) {
                this.readActors(in, (byte) 0, (byte) 3);
            } else if (type.equals(".dIJurUu")) {
                this.readVersion(in);
            }

            in.close();
            buffer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 读取存档版本号
    private void readVersion(DataInputStream in) throws Exception {
        // Zero is set first, so if readInt throws, the loaded version is 0 instead of an older
        // value.
        Settings2.loadedVersion = 0;
        Settings2.loadedVersion = in.readInt();
    }

    private void writeVersion(DataOutputStream out) throws Exception {
        // Every save writes version 3, so saved records always carry the extra arrays and
        // readExtra data that readSlots reads only from versions 2 and 3.
        out.writeInt(3);
    }

    // 读取记录文件
    private void readState(DataInputStream in, int slotOverride) throws Exception {
        DataAddin addin = GameLocator.getInstance().getGameDataAddin();
        in.readLong();
        GameLocator.getInstance().slotId = in.readInt();
        // This packed int holds the saved slot and the unit count written by writeSlots.
        int packed = in.readInt();
        this.slot = CompareOps.unpackSlot(packed);
        short count = CompareOps.unpackCount(packed);
        this.previousSlot = this.slot;
        // A slotOverride of 0 or more replaces the saved slot, and previousSlot is set to match,
        // so both refer to the same slot.
        if (slotOverride > -1) {
            this.slot = slotOverride;
            this.previousSlot = this.slot;
        }

        this.readSlots(in, count);
        Painter.getInstance().readFrom(in);
        DataEntry[] settings = addin.getShortSettings();
        // 多出的条目读出后丢弃
        int settingCount = in.readInt();

        for (int i = 0; i < settingCount; ++i) {
            if (i < settings.length) {
                ((ShortSetting) settings[i]).setValue(in.readShort());
            } else {
                in.readShort();
            }
        }

        this.readActors(in, (byte) 1, (byte) 4);
        this.readRecords(in);
    }

    // 读取各角色数据
    private void readSlots(DataInputStream in, int count) throws Exception {
        GameContext.setSlotCount(in.readShort());
        BattleUnit[] units = GameContext.getActorSlots();
        // A count of 0 falls back to the full length of the slot array.
        if (count == 0) {
            count = units.length;
        }

        for (int i = 0; i < count; i++) {
            short[] shorts = CompareOps.readShorts(in);
            int[] flags = CompareOps.readInts(in);
            int[] values = CompareOps.readInts(in);
            int[] extraValues = null;
            // 版本号不小于2时才有这个数组
            if (Settings2.loadedVersion >= 2) {
                extraValues = CompareOps.readInts(in);
            }

            // An empty slot gets a new actor built from the type in shorts[0] and the level in
            // shorts[10].
            if (units[i] == null) {
                short type = shorts[0];
                short level = shorts[10];
                units[i] = (BattleUnit) this.host.createActor(type, level);
            }

            units[i].init(shorts, values, extraValues);
            // flags must not be longer than the unit's bonusFlags array, or arraycopy throws and
            // the load fails.
            System.arraycopy(flags, 0, units[i].bonusFlags, 0, flags.length);
            if (Settings2.loadedVersion >= 3) {
                units[i].readExtra(in);
            }

            units[i].readBuffData(in);
        }

    }

    /**
     * Group 0 writes actors in phase 0 or 3, and group 1 writes those in phase 1 or 4, matching
     * the phase pairs passed to readActors; the leading count comes from Actor, not from this
     * loop.
     */
    private void writeActors(DataOutputStream out, byte group) throws Exception {
        int count = 0;
        switch (group) {
            case 0:
                count = Actor.getPersistentCount();
                break;
            case 1:
                count = Actor.getTransientCount();
        }

        // 状态：读取对应的数据写入
        out.writeInt(count);
        DataEntry[] actorEntries = GameLocator.getInstance().getGameDataAddin().getVariables();

        for (DataEntry data : actorEntries) {
            Actor actor = ((Actor) data);
            byte phase = actor.getPhase();
            switch (group) {
                case 0:
                    if (phase == 0 || phase == 3) {
                        actor.writeData(out);
                    }
                    break;
                case 1:
                    if (phase == 1 || phase == 4) {
                        actor.writeData(out);
                    }
            }
        }

    }

    // 读取对应阶段的状态数据
    private void readActors(DataInputStream in, byte phaseA, byte phaseB) throws Exception {
        // Matching actors are read in variable order until count of them are filled; later matches
        // keep their current data.
        int count = in.readInt();
        DataEntry[] data = GameLocator.getInstance().getGameDataAddin().getVariables();

        int read = 0;
        for (DataEntry item : data) {
            Actor actor = (Actor) item;
            byte phase = actor.getPhase();
            if (phase == phaseA || phase == phaseB) {
                actor.readData(in);
                ++read;
                if (read == count) {
                    break;
                }
            }
        }

    }

    // 写入记录缓存
    private void writeRecords(DataOutputStream out) throws Exception {
        // Each entry is written as the key, the row count as a short, then each row through
        // writeArray.
        out.writeInt(this.records.size());

        for (int key : this.records.keySet()) {
            int[][] data = this.records.get(key);
            // 放入key，各个值
            out.writeInt(key);
            out.writeShort((short) data.length);

            for (int[] item : data) {
                CompareOps.writeArray(item, out);
            }
        }

    }

    private void readRecords(DataInputStream in) throws Exception {
        int count = in.readInt();
        // 版本号不小于2时才读取记录数据
        if (Settings2.loadedVersion >= 2) {
            for (int i = 0; i < count; ++i) {
                int key = in.readInt();
                // 数组
                int[][] data = new int[in.readShort()][];

                for (int j = 0; j < data.length; ++j) {
                    data[j] = CompareOps.readInts(in);
                }

                // Loaded entries are merged into the existing cache, and keys already present are
                // overwritten.
                this.records.put(key, data);
            }
        }

    }

    private int packKey(int slot, int previous, int index) {
        // Each part is cast to short and previous is shifted into the high half: previous 2 and
        // index 5 give (2 << 16) | 5 = 131077.
        return (short) previous << 16 | (short) index;
    }
}
