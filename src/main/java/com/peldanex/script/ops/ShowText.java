/*
 * Shows a text, fetched from FrameClock by textId, as tips on a target layer, using the colors,
 * alignment, style and box read from the stream. reset finds the layer by slot once. execute
 * resolves it against the executing actor, and if the result is a group it adds the same tips to
 * each member of the executing actor.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.app.FrameClock;

import java.io.DataInputStream;
import java.util.List;

/**
 * 让目标层显示一段提示文字, 目标为组时对每个成员分别显示.
 */
public class ShowText extends Action {
	private short slot;
	private int textId;
	private byte align;
	private byte style;
	private short x;
	private short y;
	private short width;
	private short height;
	private int colorArgb;
	private int strokeColor;

	public ShowText() {

	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		// The stream order differs from the field order: both colors come before the four position
		// and size shorts.
		slot = dis.readShort();
		textId = dis.readInt();
		align = dis.readByte();
		style = dis.readByte();
		colorArgb = dis.readInt();
		strokeColor = dis.readInt();
		x = dis.readShort();
		y = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();
	}

	@Override
	public void reset(BattleActor owner) {
		super.reset(owner);
		// The target layer is found once, at reset. A null result means the executing actor is
		// used.
		target = findById(owner, slot);
	}

	@Override
	public int execute(BattleActor target) {
		onEvaluate(target);

		BattleActor src = this.target == null ? target : target.resolve(this.target);
		String text = FrameClock.getInstance().getText(textId);
		// Members are read from the executing actor's getMembers and counted with getMemberCount,
		// not taken from the resolved group object.
		if (src instanceof BattleGroup) {
			List<BattleActor> members = target.getMembers();
			int i = 0;

			for (int count = target.getMemberCount(); i < count; ++i) {
				BattleActor member = members.get(i);
				addTipsTo(member, text);
			}
		} else {
			addTipsTo(src, text);
		}

		return 0;
	}

	private void addTipsTo(BattleActor target, String tips) {
		target.addTipsText(tips, colorArgb, strokeColor, align, style, x, y, width, height);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
