/*
 * Loads event tables by script id and keeps each one until destroy. setProvider must be called
 * before the first load, since every rule read asks this cache for its factory, and before
 * destroy, which also destroys the provider.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.game.core.session.SessionState;
import com.game.app.main.Game;
import com.game.app.logic.Resource;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 脚本缓存区.
 * 维护游戏当前运行过程中已经读取过的脚本.
 */
public final class ScriptCache extends Resource {
    private HashMap<Short, EventTable> cache;
    private EventFactory provider;

    public ScriptCache() {
        cache = new HashMap<Short, EventTable>();
    }

    public EventTable loadScript(short scriptId) {
        try {
            EventTable result = cache.get(scriptId);
            if (result == null) {
                StringBuilder assetSb = AssetLoader.appendIndex(new StringBuilder(), scriptId);
                String path = assetSb.toString();
                InputStream inStream = AssetLoader.open(path);
                DataInputStream dStream = new DataInputStream(inStream);
                result = new EventTable(this);
                try {
                    result.read(scriptId, dStream);
                } finally {
                    // Closing the DataInputStream also closes the underlying InputStream.
                    dStream.close();
                }
                // Stored only after read succeeds. On failure the exception is printed, null is
                // returned, and the next call for that id tries the load again.
                cache.put(scriptId, result);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void init(Game game) {
        super.register(this);
    }

    @Override
    public void destroy() {
        for (Map.Entry<Short, EventTable> entry : cache.entrySet()) {
            entry.getValue().destroy();
        }
        cache.clear();
        cache = null;
        provider.destroy();
        provider = null;
    }

    @Override
    public void onState(SessionState state, Object payload) {
    }

    public EventFactory getProvider() {
        return provider;
    }

    public void setProvider(EventFactory provider) {
        this.provider = provider;
    }
}
