/*
 * Represents one bubble cell as an actor. The constructor sizes and places it from the table's
 * cell metrics, loads the color and lock regions, wires hover, click and drag listeners, and adds
 * it to the table group; create records whether this succeeded. Each act then runs, in order: the
 * move toward a target set by beginMoveTo, the lock animation, and either destruction (frames,
 * growth, fade, removal through BubbleTableItem.remove) or the fade-in. draw paints the base
 * region, an additive glow pass while moving, selected or pressed, and the lock overlay.
 */
package com.dorravio.bubblestime;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.dorravio.bubblestime.utils.BubbleUtils;

public class Bubble extends Actor {
	
	/**
	 * Time still covered by queued hover scale sequences; while it is positive and nothing is
	 * pressed, act leaves the actor scale alone instead of snapping it back to 1.
	 */
	float blockedDelay = 0;
	boolean pressed = false;
	
	private float startDestroyDelay = 0;
	private boolean startDestroy = false;
	private float showDelay = BubbleUtils.BUBBLE_SHOW_DELAY;
	private float unlockDelay = BubbleUtils.BUBBLE_SHOW_DELAY;

	private BubbleTableItem parent = null;
	private TextureRegion region = null;
	private TextureRegion lock = null;
	private float opacity = 0;
	/**
	 * A grow factor of its own, multiplied with the actor scale in draw, so hover actions and
	 * show/destroy growth combine without overwriting each other.
	 */
	private float scale = 0;
	/**
	 * When both targets are zero, no move is pending; act and beginMoveTo test for this.
	 */
	private float moveToX = 0;
	private float moveToY = 0;
	private float dX = 0;
	private float dY = 0;
	private float moveSpeed = 1;
	private float moveDelay = 0;
	private float frameAnimTime = 0;
	private float lockAnimTime = 0;
	private int indexFrame = 0;
	private int indexFrameLock = 0;
	private boolean create = false;

	public Bubble(BubbleTableItem parent, boolean startVisible) {

		this.parent = parent;
		if(parent != null) {

			if(startVisible) {
				opacity = 1;
				scale = 1;
				showDelay = 0;
			}

			GameTable gt = parent.getParent();
			if(gt != null) {
				setSize(gt.getItemWidth(), gt.getItemHeight());
				setPosition(parent.getColumn() * gt.getItemWidth() + gt.getOffsetX(), parent.getRow() * gt.getItemHeight() + gt.getOffsetY());
				setOrigin(gt.getItemWidth() / 2, gt.getItemHeight() / 2);
				GameResources gr = gt.getResources();
				if(gr != null) {
					region = gr.region(BubbleUtils.bubbleColorName(parent.getType()) + "_b" + indexFrame);
					if(parent.isLocked()) {
						lock = gr.region("lock" + indexFrameLock);
					} else {
						lock = null;
					}
					Group table = gt.getTableGroup();
					if(table != null) {

						// Multi bubbles spin forever. That counts as one action, which is why the
						// hover handlers accept up to one existing action.
						if(parent.getType() == BubbleUtils.BubbleColorType.Multi) {
							addAction(Actions.forever(Actions.rotateBy(-30, 1)));
						}

						addListener(new ClickListener() {

							@Override
							public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
								// animate
								if(getActions().size <= 1) {
									// The new sequence waits size * 0.3 s behind any running
									// action, and blockedDelay covers both. For example, a
									// spinning Multi bubble has size 1, so the delay is 0.3 s and
									// blockedDelay is 0.6 s.
									blockedDelay = (getActions().size + 1) * 0.3f;
									getThis().addAction(Actions.sequence(Actions.delay(getActions().size * 0.3f), Actions.scaleTo(0.92f, 0.92f, 0.08f), Actions.scaleTo(0.95f, 0.95f, 0.07f), Actions.scaleTo(0.92f, 0.92f, 0.06f), Actions.scaleTo(0.94f, 0.94f, 0.05f), Actions.scaleTo(0.9f, 0.9f, 0.04f)));
								}
							}

							@Override
							public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
								// animate
								if(getActions().size <= 1) {
									// This uses the same queuing rule as enter; leaving the actor
									// also cancels the pressed glow.
									blockedDelay = (getActions().size + 1) * 0.3f;
									getThis().addAction(Actions.sequence(Actions.delay(getActions().size * 0.3f), Actions.scaleTo(1.03f, 1.03f, 0.1f), Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.scaleTo(1.02f, 1.02f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
								}
								Bubble.this.pressed = false;
							}
						});

						// Returning true from touchDown claims the touch, so touchUp is delivered
						// here and forwards the click to the owner.
						addListener(new InputListener() {
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
								pressed = true;
								return pressed;
							}

							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								if(parent != null) {
									parent.clickBubbleActor();
								}
								pressed = false;
							}
						});

						addListener(new DragListener() {
							@Override
							public void touchDragged(InputEvent event, float x, float y, int pointer) {
								if(parent != null) {
									if(moveToX == 0 && moveToY == 0) {
										GameTable table = parent.getParent();
										if(table != null) {

											// The drag offsets are local to the actor. A shift
											// fires only along the dominant axis, only once the
											// drag reaches one cell size, and only with no move
											// pending. For example, with width 64, a drag of
											// x=-70, y=10 calls shiftAroundRow(row, column - 1,
											// -70).
											float mX = Math.abs(x);
											float mY = Math.abs(y);
											if(mX >= mY) {
												if(mX >= getWidth()) {
													table.shiftAroundRow(parent.getRow(), parent.getColumn() + (x > 0 ? 1 : -1), x);
												}
											} else {
												if(mY >= getHeight()) {
													table.shiftAroundColumn(parent.getRow() + (y > 0 ? 1 : -1), parent.getColumn(), y);
												}
											}
										}
									}
								}
							}
						});

						setZIndex(table.getChildren().size + 1000);
						table.addActor(this);

						// create becomes true only on this path. Every failure path removes the
						// actor and leaves create false, so act and draw then do nothing.
						create = true;
						return;
					}
					remove();
				} else {
					remove();
				}
			} else {
				remove();
			}
		} else {
			remove();
		}

		create = false;
	}
	
	public void recolor() {
		// Requires a parent. It reloads the region for the new color at the current frame index.
		GameTable gt = parent.getParent();
		if(gt != null) {
			GameResources gr = gt.getResources();
			if(gr != null) {
				region = gr.region(BubbleUtils.bubbleColorName(parent.getType()) + "_b" + indexFrame);
			}
		}
	}

	private Bubble getThis() {
		return this;
	}

	private void startDestroyAnimation() {
		if(parent != null) {
			// Plays boom1 on cells with both row and column even and boom0 elsewhere, then arms
			// the first frame timer.
			if(parent.getRow() % 2 == 0 && parent.getColumn() % 2 == 0) {
				parent.getResources().playSFX("boom1", false);
			} else {
				parent.getResources().playSFX("boom0", false);
			}
		}
		frameAnimTime = BubbleUtils.BUBBLE_FRAME_ANIM_DURATION;
	}
	
	public void beginDestroy(float delay) {
		// Only the first call takes effect. A zero delay starts the animation now; otherwise act
		// counts the delay down and starts it then.
		if(!startDestroy) {
			startDestroyDelay = delay;
			startDestroy = true;
			if(startDestroyDelay == 0) {
				startDestroyAnimation();
			}
		}
	}
	
	public void act(float deltaTime) {
		
		// Running super.act first lets the hover scale actions update before the custom state
		// below.
		super.act(deltaTime);

		if(create) {

			if(parent != null && isVisible()) {

				// Each step moves dX * moveSpeed * BUBBLE_G_STANDART_VALUE, where dX is 1/100 of
				// the distance, and speed rises by BUBBLE_G_MULTIPLY per second. Overshoot is
				// clamped to the target, and on arrival every move field is reset. No movement
				// happens once destruction has begun.
				if((moveToX != 0) || (moveToY != 0)) {
					if(!startDestroy) {

						if(moveDelay <= 0) {

							if(getX() == moveToX && getY() == moveToY) {
								moveSpeed = 0; dY = 0; dX = 0; moveToY = 0; moveToX = 0;
							} else {

								if(getX() != moveToX) {

									setX(getX() + (dX * moveSpeed * BubbleUtils.BUBBLE_G_STANDART_VALUE));
									if(dX < 0) {
										if(getX() - moveToX < 0) {
											setX(moveToX);
										}
									} else if(dX > 0) {
										if(moveToX - getX() < 0) {
											setX(moveToX);
										}
									}
								}

								if(getY() != moveToY) {

									setY(getY() + (dY * moveSpeed * BubbleUtils.BUBBLE_G_STANDART_VALUE));
									if(dY < 0) {
										if(getY() - moveToY < 0) {
											setY(moveToY);
										}
									} else if(dY > 0) {
										if(moveToY - getY() < 0) {
											setY(moveToY);
										}
									}
								}

								moveSpeed += deltaTime * BubbleUtils.BUBBLE_G_MULTIPLY;
							}

						} else {
							moveDelay -= deltaTime;
						}
					}
				}

				// The lock animation first waits out unlockDelay and plays the unlock sound when
				// it expires. It then steps a lock frame every BUBBLE_FRAME_LOCK_DURATION until
				// BUBBLE_MAX_FRAME_LOCK, when the overlay is dropped.
				if(lockAnimTime > 0 && lock != null) {
					if(unlockDelay <= 0) {
						lockAnimTime -= deltaTime;
						if(lockAnimTime <= 0) {
							indexFrameLock++;
							if(indexFrameLock < BubbleUtils.BUBBLE_MAX_FRAME_LOCK) {
								lock = parent.getResources().region("lock" + indexFrameLock);
								lockAnimTime = BubbleUtils.BUBBLE_FRAME_LOCK_DURATION;
							} else {
								lock = null;
								lockAnimTime = 0;
							}
						}
					} else {
						unlockDelay -= deltaTime;
						if(unlockDelay <= 0 && parent != null) {
							parent.getResources().playSFX("unlock", false);
						}
					}
				}

				if(startDestroy) {

					// Multi bubbles keep their single frame while being destroyed. Other colors
					// advance until BUBBLE_MAX_FRAME_ANIM, and then the timer stays spent, so they
					// hold the last frame.
					if(frameAnimTime > 0 && region != null && parent.getType() != BubbleUtils.BubbleColorType.Multi) {
						frameAnimTime -= deltaTime;
						if(frameAnimTime <= 0) {
							indexFrame++;
							if(indexFrame < BubbleUtils.BUBBLE_MAX_FRAME_ANIM) {
								region = parent.getResources().region(BubbleUtils.bubbleColorName(parent.getType()) + "_b" + indexFrame);
								frameAnimTime = BubbleUtils.BUBBLE_FRAME_ANIM_DURATION;
							}
						}
					}

					// Once the delay has passed, the bubble grows by BUBBLE_SPEED_SCALE per second
					// and fades at 2 per second. At zero opacity, create is cleared and the owner
					// removes the actor and its grid cell.
					if(startDestroyDelay <= 0) {
						scale += (deltaTime * BubbleUtils.BUBBLE_SPEED_SCALE);
						if(opacity > 0) {
							opacity -= deltaTime * 2;
							if(opacity < 0) {
								opacity = 0;
							}
						} else {
							create = false;
							parent.remove();
						}
					} else {
						startDestroyDelay -= deltaTime;
						if(startDestroyDelay <= 0) {
							startDestroyAnimation();
						}
					}
				} else {
					// Bubbles that did not start visible wait showDelay, then fade and grow up to
					// 1.
					if(showDelay <= 0) {
						if(opacity < 1) {
							opacity += deltaTime * BubbleUtils.BUBBLE_SPEED_SHOW;
							if(opacity > 1) {
								opacity = 1;
							}
						}
						if(scale < 1) {
							scale += (deltaTime * BubbleUtils.BUBBLE_SPEED_UPSHOW);
							if(scale > 1) {
								scale = 1;
							}
						}
					} else {
						showDelay -= deltaTime;
					}
				}
			}
		}
		
		// Scale snaps back to 1 only after the hover sequences have had their time and no press is
		// active.
		if(!pressed) {
			if(blockedDelay <= 0) {
				if(this.getScaleX() != 1) this.setScaleX(1);
				if(this.getScaleY() != 1) this.setScaleY(1);
			} else {
				blockedDelay -= deltaTime;
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(isVisible() && batch != null && create) {

			if(region != null) {
				batch.setColor(1, 1, 1, opacity * parentAlpha);
				batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scale * getScaleX(), scale * getScaleY(), getRotation());
				// The second pass uses additive blending to brighten the bubble. The batch must be
				// ended around each blend change, and normal alpha blending is restored afterward.
				if(parent != null && (moveToX != 0 || moveToY != 0 || parent.isSelect() || pressed)) {

					batch.end();

					batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					batch.begin();

					if(parent.isSelect()) {
						// Selected glow strength follows the frame index, so it stays at zero
						// until destroy frames advance.
						batch.setColor(1, 1, 1, opacity * (indexFrame / 8.0f));
					} else if(pressed) {
						batch.setColor(1, 1, 1, parentAlpha);
					} else {
						// While moving, glow alpha equals the remaining moveDelay. It shows only
						// before the move starts and fades as the delay counts down.
						batch.setColor(1, 1, 1, (moveDelay) * parentAlpha);
					}
					
					batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scale * getScaleX(), scale * getScaleY(), getRotation());

					batch.end();

					batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					batch.begin();
				}
			}
			
			if(lock != null) {
				batch.setColor(1, 1, 1, opacity * parentAlpha);
				batch.draw(lock, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scale * getScaleX(), scale * getScaleY(), getRotation());
			}
		}
	}

	/**
	 * Speed and delay are reset only when no move is pending, so retargeting mid-move keeps the
	 * current speed. The step is 1/100 of the remaining distance; for example, from x=100 to 164
	 * gives dX=0.64.
	 */
	public void beginMoveTo(float x, float y, float delay) {

		if(moveToX == 0 && moveToY == 0) {
			moveSpeed = 0;
			moveDelay = delay;
		}

		moveToX = x;
		moveToY = y;

		dX = (x - getX()) / 100;
		dY = (y - getY()) / 100;
	}

	public void beginUnlock() {
		// This only arms the frame timer; act still waits for unlockDelay before the first lock
		// frame.
		lockAnimTime = BubbleUtils.BUBBLE_FRAME_LOCK_DURATION;
	}
}
