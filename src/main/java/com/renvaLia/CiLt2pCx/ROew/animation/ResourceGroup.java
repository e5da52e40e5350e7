package com.renvaLia.CiLt2pCx.ROew.animation;

import com.engine.app.session.SessionState;
import com.engine.game.core.Game;
import com.engine.game.scene.SceneComponent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResourceGroup
  extends SceneComponent
{
  private List<Resource> children = new ArrayList();
  
  /**
   * The group owns every child made here and disposes it in dispose().
   */
  public Resource createChild(String paramString)
  {
    Resource localResource = new Resource(paramString);
    this.children.add(localResource);
    return localResource;
  }
  
  @Override
  public void initialize(Game paramGame)
  {
    super.register(this);
  }
  
  @Override
  public void handle(SessionState paramSessionState, Object paramObject) {}
  
  @Override
  public void dispose()
  {
    Iterator<Resource> localIterator = this.children.iterator();
    while (localIterator.hasNext()) {
      localIterator.next().dispose();
    }
    this.children.clear();
    // Once disposed, createChild or a second dispose throws NullPointerException.
    this.children = null;
  }
}
