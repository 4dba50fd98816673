package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prideto.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Short-lived effects at world points. The effects image holds one 16x16 cell per EffectType, in
 * the enum's order.
 */
public class EffectEngine {
	public enum EffectType {
		/**
		 * The ordinal picks the image cell, so adding or reordering values must match the image.
		 */
		playerJump, playerLand, hitGround, gemCollect, teleport, keyDoorOpen
	}

	static final int cellSize = 16;

	// life of an effect in delta units (60 a second)
	static final float effectLife = 20;

	class Effect {
		float x;
		float y;
		EffectType type;
		float age;
	}

	BitmapOrTexture effectsImage;

	ArrayList<Effect> effects = new ArrayList<Effect>();

	Rect _src = new Rect();
	Rect _dst = new Rect();
	Paint _paint = new Paint();

	public void init(Context context) {
		effectsImage = GameEngine.getInstance().graphics.loadImage(R.drawable.effects, true);
		effectsImage.name = "effects";
	}

	public void emitEffect(float x, float y, EffectType type) {
		Effect effect = new Effect();
		effect.x = x;
		effect.y = y;
		effect.type = type;
		effects.add(effect);
	}

	public void update(float delta) {
		Iterator<Effect> it = effects.iterator();
		while (it.hasNext()) {
			Effect effect = it.next();
			effect.age += delta;
			if (effect.age >= effectLife) {
				// Removed through the iterator; removing from the list inside this loop would
				// throw.
				it.remove();
			}
		}
	}

	/**
	 * Each effect grows from its centre and fades out over its life.
	 */
	public void draw(float delta) {
		GameEngine game = GameEngine.getInstance();
		for (Effect effect : effects) {
			float life = effect.age / effectLife;
			int sx = effect.type.ordinal() * cellSize;
			_src.set(sx, 0, sx + cellSize, cellSize);

			// cellSize / 2 is the int 8, so the drawn square grows from 8 pixels to nearly 24.
			int half = (int) (cellSize / 2 * (0.5f + life));
			int x = (int) effect.x - game.viewpointXAsInt;
			int y = (int) effect.y - game.viewpointYAsInt;
			_dst.set(x - half, y - half, x + half, y + half);

			// Alpha runs from 255 at birth down toward 0 at the end of life.
			_paint.setAlpha((int) (255 * (1 - life)));
			game.graphics.drawImage(effectsImage, _src, _dst, _paint);
		}
	}

	public void removeAll() {
		effects.clear();
	}
}
