/*
 * Connects a level to the Physics object core and resolves the ball against the tile grid. load
 * hands the level to core, resets its lists and counters, and counts the cells in a window of rows
 * around the level cursor. update and findHit delegate straight to core. resolveCollision treats
 * the ball as a circle of radius 0.5 in cell units and pushes it out of every solid neighbour of
 * its cell, returning the total push in pos.
 */
package unnamed;

public final class CollisionResolver {
	static final float[] weights = {0.25f, 0.35f, 0.15f, 0.25f};
	static final int[] levelCodes = {
			0x34004,
			0x48004,
			0x5C004,
			0x70004,
			0x84004,
			0x98004,
			0xAC004,
			0xC0004,
			0xD4004
	};
	static final int[] colorsA = {
			0x66000a,
			0x64c00a,
			0x63800a,
			0x62400a
	};
	static final int[] colorsB = {
			0x48000b,
			0x49400b,
			0x4a800b,
			0x4bc00b
	};
	
	public final void update(float t) {
		core.update(t);
	}

	private Physics core = new Physics(this);

	public final int findHit(Vector3f ballPosition, Ball ball, int[] out) {
		return core.collectCells(ballPosition, ball, out);
	}
	
	public final void load(Level level) {
		core.level = level;
		
		core.level.reset();

		core.sprites.clear(0);
		core.effects.clear(0);
		core.remainingCount = 0;
		core.elapsed = 0;
		
		// The scan starts nine rows before the cursor row and covers 18 rows; a row for which
		// readRow returns false is skipped.
		core.floorY = core.level.getCursor().row - 9;

		int[] line = new int[11 + 1];

		// Count the cells of the 18 rows starting at floorY
		line:
		for (int i = 0, l = core.floorY; i < 18; ++i, ++l) {
			if (!core.level.readRow(l, line)) {
				continue line;
			}

			int c;
			cell:
			for (int j = 0; j < line.length; ++j) {
				// Bit 24 is masked off first, so a cell holding only that bit counts as empty;
				// cells with the sign bit set go to core.elapsed instead of remainingCount.
				if (0 == (c = line[j] & 0xfeffffff)) {
					continue cell;
				}

				if (Integer.MIN_VALUE == (c & 0x80000000)) {
					++core.elapsed;
					continue cell;
				}

				// The low five bits give the type and bits 5 to 7 a hue from 0 to 7; for example
				// 0x62 is type 2, hue 3, which the switch maps to 3 + 16 = 19.
				int type = c & 0x1f;

				int hue = (c & 0xe0) >> 5;
				int attr = Level.palette[type];
				int symbol = 0;
				
				switch (type) {
				case 2:
					symbol = hue + 16;
					break;
					
				case 3:
					symbol = hue + 32;
					break;
					
				case 1:
					symbol = hue + 0;
					break;
					
				case 5:
					symbol = 29;
					break;
					
				case 6:
					symbol = 30;
					break;
					
				case 4:
					symbol = 12;
					break;
					
				case 8:
					symbol = 14;
					break;
				case 9:
					symbol = 13;
					break;
					
				case 11:
					symbol = 26;
					break;
					
				case 10:
					symbol = 27;
					break;
					
				case 12:
					symbol = 28;
					break;
					
				case 13:
					symbol = 31;
					break;
					
				case 14:
					symbol = hue + 21;
					break;
					
				case 7:
					symbol = hue + 8;
					break;

				case 17:
					symbol = 15;
					break;
				}
				
				// Every other non-empty cell adds one, whatever its type.
				++core.remainingCount;
			}
		}
	}
	
	/**
	 * In the mapping used by load, symbols 8 and 9 come from type 7 with hue 0 or 1, 12 from type
	 * 4, and 16 and 17 from type 2 with hue 0 or 1.
	 */
	public static boolean isSolidTile(int symbol) {
		if (8 == symbol ||
				16 == symbol ||
				17 == symbol ||
				12 == symbol ||
				9 == symbol) {
			return true;
		}
		
		return false;
	}

	/**
	 * Searches the trail from its end for a point lying on a typed cell.
	 * @return that trail point, or the trail point at index 0 if none is found
	 */
	public final PointF findTopCell() {
		// Trail points hold the column in x and the row in y; truncation picks the cell, and the
		// newest point whose cell has a nonzero type is returned.
		for (int i = core.trail.size() - 1; i >= 0; --i) {
			int tmpOffset = (int) core.trail.get(i).x;
			int rowOffset = (int) core.trail.get(i).y;
			int cell = core.level.getCell(tmpOffset, rowOffset);
			if ((cell & 0x1f) != 0) {
				return core.trail.get(i);
			}
		}

		return core.trail.get(0);
	}
	
	public final void resolveCollision(Vector3f from, Vector3f pos) {
		Vector3f local = new Vector3f(from.x, from.y, from.z);
		
		// The eight neighbours are all tested against this starting cell, while local moves after
		// each push so later tests see the corrected centre; pos is zeroed below and collects only
		// this call's push.
		int iX = (int) Math.floor(local.x);
		int iY = (int) Math.floor(local.y);
		
		float dX2, dY2, d2, spill;
		
		// Resolve
		pos.set(0, 0, 0);
		
		// Top-left
		if (core.isSolid(iX - 1, iY - 1)) {
			dX2 = local.x - iX;
			dY2 = local.y - iY;
			d2 = dX2 * dX2 + dY2 * dY2;
			
			// A corner cell touches the ball only at its corner point; when the squared distance
			// is under 0.25 the ball moves outward along that line until the distance is 0.5. With
			// dX2 = dY2 = 0.3, d2 = 0.18, spill ≈ 0.179, and each offset grows to about 0.354.
			if (d2 < 0.25f) {
				spill = (float) (0.5 / Math.sqrt(d2) - 1.0);

				local.x += spill * dX2;
				pos.x += spill * dX2;
				local.y += spill * dY2;
				pos.y += spill * dY2;
			}
		}
		
		// Top-middle
		if (core.isSolid(iX, iY - 1)) {
			// Distance from the centre to the top edge of the cell; y = iY + 0.2 is pushed by 0.3
			// to iY + 0.5.
			dY2 = Math.abs(local.y - iY);
			
			if (dY2 < 0.5f) {
				pos.y += 0.5f - dY2;
				local.y += 0.5f - dY2;
			}
		}
		
		// Top-right
		if (core.isSolid(iX + 1, iY - 1)) {
			dX2 = (local.x - iX - 1);
			dY2 = local.y - iY;
			d2 = dX2 * dX2 + dY2 * dY2;

			if (d2 < 0.25f) {
				spill = (float) (0.5 / Math.sqrt(d2) - 1.0);

				local.x += spill * dX2;
				pos.x += spill * dX2;
				local.y += spill * dY2;
				pos.y += spill * dY2;
			}
		}
		
		// Middle-left
		if (core.isSolid(iX - 1, iY)) {
			dX2 = Math.abs(local.x - iX);
			
			if (dX2 < 0.5f) {
				pos.x += 0.5f - dX2;
				local.x += 0.5f - dX2;
			}
		}
		
		// Middle-right
		if (core.isSolid(iX + 1, iY)) {
			dX2 = Math.abs(local.x - iX - 1);

			if (dX2 < 0.5f) {
				pos.x -= 0.5f - dX2;
				local.x -= 0.5f - dX2;
			}
		}
		
		// Bottom-left
		if (core.isSolid(iX - 1, iY + 1)) {
			dX2 = local.x - iX;
			dY2 = local.y - iY - 1;
			d2 = dX2 * dX2 + dY2 * dY2;

			if (d2 < 0.25f) {
				spill = (float) (0.5 / Math.sqrt(d2) - 1.0);

				local.x += spill * dX2;
				pos.x += spill * dX2;
				local.y += spill * dY2;
				pos.y += spill * dY2;
			}
		}
		
		// Bottom-middle
		if (core.isSolid(iX, iY + 1)) {
			dY2 = Math.abs(local.y - iY - 1);
			
			if (dY2 < 0.5f) {
				pos.y -= 0.5f - dY2;
				local.y -= 0.5f - dY2;
			}
		}
		
		// Bottom-right
		if (core.isSolid(iX + 1, iY + 1)) {
			// Measured from iY + 1, so dY2 is negative and the push moves y toward the top.
			dX2 = local.x - iX - 1;
			dY2 = local.y - iY - 1;
			d2 = dX2 * dX2 + dY2 * dY2;

			if (d2 < 0.25f) {
				spill = (float) (0.5 / Math.sqrt(d2) - 1.0);

				local.x += spill * dX2;
				pos.x += spill * dX2;
				local.y += spill * dY2;
				pos.y += spill * dY2;
			}
		}
	}

	public final ParticleList getGrid() {
		return core.effects;
	}

	public final WidgetList getMap() {
		return Physics.getSpriteList(core);
	}
}
