package com.game.scene.actor;

import com.game.core.lifecycle.AdLifecycle;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a lazily created list of battle actors. addActor rejects an actor already present (by
 * equals), while addActorLimited checks only the size limit, not duplicates.
 */
public abstract class ActorList extends MoveActor implements AdLifecycle {

    private List<BattleActor> actors;

    public boolean addActor(BattleActor actor) {
        if (actors == null)
            actors = new ArrayList<BattleActor>();
        return !actors.contains(actor) ? actors.add(actor) : false;
    }

    public boolean addActorLimited(BattleActor actor, int limit) {
        if (actors == null)
            actors = new ArrayList<BattleActor>(limit);
        // The limit only sets the initial capacity if the list is created here, but the size check
        // applies either way. A limit of 0 rejects every actor.
        return actors.size() < limit ? actors.add(actor) : false;
    }

    public void removeActor(ActorList actor) {
        if (actors != null)
            actors.remove(actor);
    }

    public void clearActors() {
        if (actors != null) {
            actors.clear();
        }
    }

    /**
     * Returns null before the first add and after destroy.
     */
    public List<BattleActor> getActors() {
        return actors;
    }

    public int getActorCount() {
        return actors != null ? actors.size() : 0;
    }


    @Override
    public void destroy() {
        if (actors != null) {
            actors.clear();
            actors = null;
        }
    }
}
