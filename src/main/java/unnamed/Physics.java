package unnamed;

/**
 * Keeps the hit animations, particle effects and hit trail, and resolves ball hits against the
 * level's cells and hanging sprites.
 */
final class Physics {

	/** Active hit animations. */
	WidgetList sprites;
	/** Particle effects. */
	ParticleList effects;
	
	/** Number of tiles remaining on the field. */
	int remainingCount;
	/** Elapsed counter. */
	int elapsed;
	/** Level reference. */
	Level level;
	/** First row considered for hits. */
	int floorY;
	/** Preallocated position reference. */
	private PointF lastPoint;
	/** Positions of recent hits. */
	PointList trail;
	/** Shared state. */
	private final CollisionResolver game;
	
	/** Creates a new simulation context for the given game. */
	public Physics(final CollisionResolver context) {
		this.game = context;
		this.sprites = new WidgetList();
		this.effects = new ParticleList();
		this.lastPoint = new PointF();
		this.trail = new PointList(1000);
	}
		
	/** 
	 * Updates the level item positions.
	 * @param delta time elapsed since last update
	 */
	public final void update(float delta) {
		
		// Resolve hanging sprite collisions.
		EntityList levelSprites = this.level.getSprites();
		// A fresh list is built on every update; only paused sprites take part in the pairwise
		// resolution.
		EntityList active = new EntityList(10);
		int spritesCount =	this.level.getSpriteCount();
		for (int n = 0; n < spritesCount; ++n) {
			final Oscillator sprite = levelSprites.get(n);
			sprite.advance(delta);
			if (sprite.paused) {
				active.add(sprite);
			}
		}
		int count;
		if ((count = active.size()) > 1) {
			// Both loops cover all indices, so every overlapping pair is handled twice, once as
			// (A,B) and once as (B,A).
			for (int n = 0; n < count; ++n) {
				final Oscillator spriteA = active.get(n);
				for (int i = 0; i < count; ++i) {
					// Skip the self pair.
					if (n == i) {
						continue;
					}
					// Test for overlap.
					final Oscillator spriteB = active.get(i);
					// Note: sprite width == cell width == 1.0.
					if (!(spriteA.xPos < spriteB.xPos + 1.0f && spriteB.xPos < spriteA.xPos + 1.0f) ||
						!(spriteA.yPos + 1.0f > spriteB.yPos && spriteB.yPos + 1.0f > spriteA.yPos)) {
						continue;
					}

					// Collision detected.
					// Resolve a pair of opposing objects.
					
					if (spriteA.isHorizontal() != spriteB.isHorizontal()) {
						// Orthogonal pair. Snap the entity closer to a grid line.
						if (spriteA.distanceToCell() <= spriteB.distanceToCell()) {
							spriteA.snapToCell();
						} else {
							spriteB.snapToCell();
						}
						continue;
					}
					

					// Opposite pair. Adjust direction and/or position.
					
					float overlap;
					// Overlap is measured along the shared axis; for example, A.x = 2.0 and B.x =
					// 2.6 give 1.0 + 2.0 - 2.6 = 0.4.
					final boolean horz = spriteA.isHorizontal();
					if (horz) {
						if (spriteA.xPos < spriteB.xPos) {
							overlap = (spriteA.xPos + 1.0f) - spriteB.xPos;
						} else {
							overlap = (spriteB.xPos + 1.0f) - spriteA.xPos;
						}
					} else {
						if (spriteA.yPos < spriteB.yPos) {
							overlap = spriteA.yPos + 1.0f - spriteB.yPos;
						} else {
							overlap = spriteB.yPos + 1.0f - spriteA.yPos;
						}
					}					
					j.assertTrue(overlap >= 0f);
					
					// A negative product means opposite directions. A zero speed falls into the
					// same-direction branch.
					if (spriteA.speed * spriteB.speed < 0) {
						// When A is at its bound, control falls through and B is reversed below.
						if (!spriteA.atBound()) {
							// Signs differ. Sprites are approaching.
							if (spriteB.atBound()) {
								// Only A can move.
								spriteA.speed = -spriteA.speed;
								spriteA.shift(overlap);
							} else {
								// Free space in either direction.
								spriteA.speed = -spriteA.speed;
								spriteB.speed = -spriteB.speed;
								// Each sprite moves half the overlap so together they clear it.
								spriteA.shift(overlap / 2);
								spriteB.shift(overlap / 2);
							}
							continue;
						}
					} else {
						// Objects are moving in same direction.
						// If the rearmost one of them is faster 
						// than the leader, reverse it.
						if (spriteA.speed > spriteB.speed) {
							spriteA.speed = -spriteA.speed;
							spriteA.shift(overlap);
							continue;
						}
					}
					// Reverse the rearmost one.
					spriteB.speed = -spriteB.speed;
					spriteB.shift(overlap);
				}
			}
		}
		// Advance entities.
		
		/* Effects instances. */
	    WidgetList list = this.sprites;
		final float time = delta;
		final WidgetList widgets = list;
		// Advance game item positions.
		for (int n = list.size() - 1; n >= 0; --n) {
			if (widgets.get(n).advance(time)) {
				// Animation has finished.
				list.remove(n);
			}
		}
		
		/* Particles instances. */		
		final float time2 = delta;
		// Update particle state.
		final ParticleList particles = this.effects;
		for (int n = particles.size() - 1; n >= 0; --n) {
			Particle p = particles.get(n);
			p.time += time2;
			// Last frame index.
			final int length = CollisionResolver.levelCodes.length - 1;
			// One frame per 0.05 time units, clamped to the last frame; for example, time 0.12
			// gives frame 2.
			int index = (int)(p.time / 0.05f);
			index = Math.min(length, index);
			p.frame = CollisionResolver.levelCodes[index];
			// If exceeds the maximum lifetime, remove the effect.
			if (p.time > p.size) {
				particles.remove(n);
			}
		}		
	}

	/** 
	 * Fills the given array with codes of cells hit by the given ball
	 * and returns the number of codes written.
	 */
	final int collectCells(Vector3f pos, final Ball b, final int[] intersections) {		

		// The scan box covers every cell the circle can reach; for example, x = 3.7 with extent
		// 0.5 gives columns 3 to 4.
		float extent = CollisionResolver.weights[b.getState()];		
		int x0 = (int)Math.floor(pos.x - extent);
		int x1 = (int)Math.floor(pos.x + extent);
		int y0 = (int)Math.floor(pos.y - extent);
		int y1 = (int)Math.floor(pos.y + extent);		
		int index = 0;
		Cell start = new Cell(0, Math.max(0, this.floorY));
		// Positions recorded on the trail after the scan.
		float doorOriginX = -1, doorOriginY = -1;
		float cellOriginX = -1, cellOriginY = -1;
		boolean doorHit = false;
		// Ignore positions too far above the floor row.
		if (pos.y < floorY - 5) {
			return 0;
		}
		
		for (int cellY = y0; cellY <= y1; ++cellY) {
			for (int cellX = x0; cellX <= x1; ++cellX) {
				if (cellX < 0 || cellX >= 12 ||
					cellY < 0 || cellY >= this.level.getRows()) {
					// Skip nonexistent cells.
					continue;
				}
				if (!Physics.overlapsCircle(cellX, cellY, pos.x, pos.y, extent)) {
					// Test for circle-cell overlap.
					continue;
				}
				// Overlap detected.
								
				int hitCode = this.level.getCell(cellX, cellY);
				// The low five bits hold the tile type; type zero is empty.
				final int type = hitCode & 0x1f;
				if (0 == type) {
					// Reject invisible cells.
					continue;
				}
				
				// Count the solid cells since the previous hit (result unused).
				this.level.countMatching(start, new Cell(cellX, cellY), 0x1f);
				// The next count starts from the most recent hit cell.
				start.column = cellX;
				start.row = cellY;
						
				// Instantiate a new animation.
				FrameAnimator animator = new FrameAnimator(this.game, 1
						);
				this.sprites.add(animator);
				animator.setFrames(CollisionResolver.colorsA);
				animator.setPosition(cellX,	cellY);
				
				// Handle the cell object.
				if (3 == b.getState() && !CollisionResolver.isSolidTile(type)) {
					// Particle effects.
					intersections[index++] = 0;
					// The particle lives as long as all its frames take to play at 0.05 each.
					final float time = CollisionResolver.levelCodes.length * 0.05f;
					Particle p = new Particle(this.game, time, cellX, cellY, 
							Level.palette[type]);
					this.effects.add(p);
					animator.duration = p.size;
					// Remove the cell.
					removeCell(cellX, cellY);
					continue;
				}
				// Multi-hit cells lose one hit per contact, are removed at zero or below, and
				// still report their code.
				if (1 == type) {
					// Multi-hit cell: remove it once its hit counter runs out.
					this.level.markCell(cellX, cellY);
					if (this.level.getFlag(cellX, cellY) <= 0) {
						this.removeCell(cellX, cellY);								
					}
				}
				// intersections needs room for every overlapping cell plus every paused sprite;
				// the index is not bounds-checked.
				intersections[index++] = hitCode;
				// Setup the color animator.
				if (4 == type) {
					animator.duration = 0.05f * CollisionResolver.levelCodes.length;
					animator.setFrames(CollisionResolver.colorsB);
					// Remove the cell.
					this.removeCell(cellX, cellY);
				} else if (2 == type || 3 == type || 14 == type || 13 == type) {
					// Types 2, 3, 13 and 14 become code 1 with bit 24 set.
					this.level.setCell(cellX, cellY, (1 << 24) | 1);
				}
				// Detect the door tile hits.
				if (9 == type) {
					doorHit = true;
				} else {
					if (4 != type) {
						cellOriginX = cellX + 0.5f;
						cellOriginY = cellY + 0.5f;
					}
					if (12 == type) {
						doorOriginX = cellX + 0.5f;
						doorOriginY = cellY + 0.5f;
					}
				}
				/*
				 * Mark the cell as hit in current update.
				 */						
				this.level.setCell(cellX, cellY, this.level.getCell(cellX, cellY) | (1 << 24));
			}
		}
		
		// Add a new position marker for the trajectory.
		if (!doorHit && cellOriginX >= 0 && cellOriginY >= 0) {
			if (doorOriginX >= 0 && doorOriginY >= 0) {
				lastPoint.set(doorOriginX, doorOriginY);				
				addTrailPoint(doorOriginX, doorOriginY);
			} else {
				lastPoint.set(cellOriginX, cellOriginY);
				addTrailPoint(cellOriginX, cellOriginY);
			}
		}
		
		/* Collect hanging sprites. */
		EntityList levelSprites = this.level.getSprites();
		int entityCount = this.level.getSpriteCount();
		for (int n = 0; n < entityCount; ++n) {
			final Oscillator sprite = levelSprites.get(n);
			if (sprite.paused) {
				final Oscillator active = sprite;
				// The sprite is tested as a unit cell at its current position.
				if (!overlapsCircle(active.xPos, active.yPos,
						pos.x, pos.y, extent)) {
					continue;
				}
				// Sprite hits are reported with code 15.
				intersections[index++] = 15;
				FrameAnimator animator;
				animator = new FrameAnimator(this.game, 1);
				animator.setFrames(CollisionResolver.colorsA);
				// Associate the animator with a sprite.
				animator.track = active;
				this.sprites.add(animator);
			}
		}

		return index;
	}

	private void addTrailPoint(float x, float y) {
		/* Retrieve the previous trail point. */
		int prevDoorX = 0, prevDoorY = 0;
		if (trail.size() > 0) {
			prevDoorX = (int)trail.get(trail.size() - 1).x;
			prevDoorY = (int)trail.get(trail.size() - 1).y;	
		}
		// A point is added only when its integer cell differs from the last one. With an empty
		// trail the comparison is against (0,0), so a first point in cell (0,0) is dropped.
		if ((int)x != prevDoorX || (int)y != prevDoorY) {
			trail.add(new PointF(x, y));
		}
	}

	/** Returns true when the circle overlaps the given cell. */
	private static boolean overlapsCircle(final float cellX, final float cellY, final float x, final float y, float radius) {
		final boolean gt_left = x >= cellX;
		final boolean lt_right = x <= cellX + 1.0f;
		final boolean gt_up = y >= cellY;
		final boolean lt_bottom = y <= cellY + 1.0f;
		
		/* Optimization: Omit distance checks for items that are too far from the cell. */
		float a = (cellX + 0.5f - x);
		float b = (cellY + 0.5f - y);
		float c = a * a + b * b;
		/* Half a cell diagonal (0.71) extra to ensure no false rejection takes place. */
		if (c > (radius + 0.71f) * (radius + 0.71f)) {
			return false;
		}
		
		if (gt_left && lt_right && gt_up && lt_bottom) {
			// Circle origin is inside the cell.
			return true;
		}
		// In the corner regions, distance to the nearest corner decides; touching exactly does not
		// count.
		if (!gt_left && !gt_up) {
			// Inspect the upper left corner.
			a = cellX - x;
			b = cellY - y;
			return a * a + b * b < radius * radius;			
		}
		if (!gt_left && !lt_bottom) {
			// Inspect the lower left corner.
			a = cellX - x;
			b = (cellY + 1f) - y;
			return a * a + b * b < radius * radius;			
		}
		if (!lt_right && !lt_bottom) {
			// Inspect the lower right corner.
			a = (cellX + 1f) - x;
			b = (cellY + 1f) - y;
			return a * a + b * b < radius * radius;			
		} 
		if (!lt_right && !gt_up) {
			// Inspect the upper right corner.
			a = (cellX + 1f) - x;
			b = cellY - y;
			return a * a + b * b < radius * radius;			
		}
		// Inspect the upper and lower edges.
		if (gt_left && lt_right) {
			if (!gt_up) {
				b = Math.abs(cellY - y);
				return b < radius;
			}
			if (!lt_bottom) {
				b = Math.abs((cellY + 1.0f) - y);
				return b < radius;
			}
		}
		
		// Handle the left and right edges.
		if (gt_up && lt_bottom) {
			if (!gt_left) {
				b = Math.abs(cellX - x);				
				return b < radius;
			} else if (!lt_right) {
				b = Math.abs((cellX + 1.0f) - x);			
				return b < radius;
			}			
		}
		// The regions above cover every position, so this is treated as unreachable.
		j.assertTrue(false);
		return false;
	}
	
	/** Erase a cell at the specified position. */
	private void removeCell(final int x, final int y) {
		// The count drops on every call, even if the same cell is removed twice.
		--remainingCount;
		this.level.setCell(x, y, 0);		
	}

	/** Returns true when the given coordinates represent a non-empty board cell. */
	final boolean isSolid(final int x, final int y) {
		// Positions outside the 12-column grid are reported as not solid.
		if (x < 0 || x >= 12 ||
			y < 0 || y >= this.level.getRows()) {
			return false;
		}
		return 0 != (level.getCell(x, y) & 0x1f);
	}

	static WidgetList getSpriteList(Physics config) {
		Physics alias = config;
		return config.sprites;
	}

}
