/*
 * Loads projectile kinds and specs from one data file, then pools Projectile objects per kind and
 * drives the live ones each tick and frame. Every projectile created sits both in its kind's pool
 * and in the shared projectiles list. That list only grows until destroy, so the index launch
 * returns stays valid. Child specs read from the file hold this instance, so a projectile can
 * launch others through launch. init or load must run before launch; after destroy the arrays are
 * null.
 */
package com.talvodor.engine.bullet;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.game.engine.battle.data.SkillData;
import com.game.scene.GameContext;
import com.game.scene.SceneManager;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.core.animation.AnimationResource;
import com.ui.canvas.AssetLoader;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * The projectile manager (system 9, also a scene component). It pools projectiles by kind (the
 * animation resource a projectile draws with), launches them from the specs of its data file,
 * and updates and draws the live ones.
 */
public class Lookup extends Resource {
    private ArrayList<Projectile> projectiles = new ArrayList<Projectile>();
    /**
     * Index i holds the projectiles of kind i, parallel to kinds.
     */
    private ArrayList<Projectile>[] pools;
    private AnimationResource[] kinds;
    private ProjectileSpec[] specs;
    private SceneManager scenes;

    @Override
    public void init(Game game) {
        // With an empty builder this yields data/a/p.
        StringBuilder sb = AssetLoader.appendFolder(new StringBuilder(), (byte) 3).append("p");
        try {
            load(sb.toString());
        } catch (Exception e) {
            // Any read failure becomes an unchecked exception naming the path, and register is
            // then skipped.
            throw new IllegalStateException(sb.toString(), e);
        }
        super.register(this);
    }

    /**
     * Layout, big-endian: i16 kind count, per kind UTF resource path and UTF animation path; then
     * i16 spec count and the specs (ProjectileSpec.read).
     */
    @SuppressWarnings("unchecked")
    public void load(String path) throws Exception {
        DataInputStream in = new DataInputStream(AssetLoader.open(path));
        kinds = new AnimationResource[in.readShort()];
        pools = new ArrayList[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = new AnimationResource(in.readUTF(), in.readUTF());
            pools[i] = new ArrayList<Projectile>();
        }
        specs = new ProjectileSpec[in.readShort()];
        for (int i = 0; i < specs.length; i++) {
            // Specs are read after the kinds and receive this manager, so their child specs can
            // launch through it later.
            specs[i] = new ProjectileSpec().read(in, this);
        }
        in.close();
    }

    /**
     * The scene manager is kept from the components; every update moves the live projectiles of
     * its current scene.
     */
    @Override
    public void onState(SessionState state, Object payload) {
        // Any state other than COMPONENT counts as a tick, but only once a scene manager has
        // arrived and has a current scene.
        if (state == SessionState.COMPONENT) {
            if (payload instanceof SceneManager) {
                scenes = (SceneManager) payload;
            }
        } else if (scenes != null && scenes.getCurrentScene() != null) {
            update(scenes.getCurrentScene());
        }
    }

    @Override
    public void destroy() {
        // Each projectile is destroyed before the kinds' animation data it was built with is
        // disposed.
        for (int i = 0; i < projectiles.size(); i++) {
            projectiles.get(i).destroy();
        }
        projectiles.clear();
        for (int i = 0; i < kinds.length; i++) {
            kinds[i].dispose();
        }
        kinds = null;
        pools = null;
        specs = null;
        scenes = null;
    }

    /**
     * Every pooled projectile, live or not.
     */
    public ArrayList<Projectile> getProjectiles() {
        return projectiles;
    }

    /**
     * An idle projectile of the kind, or a new one added to the pool.
     */
    public Projectile acquire(int kind) {
        // The first inactive projectile of the kind is reused. A new one is made only when all are
        // busy, so the pool grows to the peak number live at once. A kind outside
        // 0..kinds.length-1 throws.
        ArrayList<Projectile> pool = pools[kind];
        for (int i = 0; i < pool.size(); i++) {
            if (!pool.get(i).isActive()) {
                return pool.get(i);
            }
        }
        Projectile p = new Projectile(this, kinds[kind]);
        pool.add(p);
        projectiles.add(p);
        return p;
    }

    /**
     * Launches a projectile of spec specId and kind from (x, y), or from the owner's position where
     * x or y is Integer.MIN_VALUE. A projectile that follows its owner keeps that offset from it.
     * Returns the projectile's index in getProjectiles().
     */
    public int launch(int specId, int kind, int x, int y, BattleActor owner, BattleActor target, byte team,
            short damageScale, short hitRadius, boolean followOwner, boolean flag0, boolean flag1, boolean flag2,
            boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9,
            boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, int groupId,
            SkillData modifiers, short seed, boolean absolute) {
        // x and y are cut to 16 bits. Example: with the owner at (100, 50), x = Integer.MIN_VALUE
        // and y = 80 give (100, 80) and an owner offset of (0, 30).
        short px = x == Integer.MIN_VALUE ? owner.getPosX() : (short) x;
        short py = y == Integer.MIN_VALUE ? owner.getPosY() : (short) y;
        Projectile p = acquire(kind);
        p.init(followOwner, (short) (px - owner.getPosX()), (short) (py - owner.getPosY()), px, py, specs[specId], owner,
                target, team, damageScale, hitRadius, flag0, flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9,
                flag10, flag11, flag12, flag13, flag14, groupId, modifiers, seed, absolute);
        // This is a linear search. The result is never -1, because acquire keeps every projectile
        // in the list.
        return projectiles.indexOf(p);
    }

    /**
     * Stops the live projectiles the actor owns whose target mode is mode.
     */
    public void stopOwned(BattleActor actor, byte mode) {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = projectiles.get(i);
            // The owner is matched by identity.
            if (p.isActive() && p.getOwner() == actor && p.getMode() == mode) {
                p.setActive(false);
            }
        }
    }

    /**
     * Stops every projectile (a new game).
     */
    public void reset() {
        // Projectiles stay pooled for reuse; only their active state is cleared.
        for (int i = 0; i < projectiles.size(); i++) {
            if (projectiles.get(i).isActive()) {
                projectiles.get(i).setActive(false);
            }
        }
    }

    /**
     * Projectiles launched during the pass are updated in the same pass.
     */
    public void update(GameContext ctx) {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = projectiles.get(i);
            if (p.isActive()) {
                p.update(ctx, projectiles);
            }
        }
    }

    public void draw(Graphics g, int viewX, int viewY) {
        // Only active projectiles are drawn, in creation order, with the view offset passed
        // through unchanged.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = projectiles.get(i);
            if (p.isActive()) {
                p.draw(g, viewX, viewY);
            }
        }
    }
}
