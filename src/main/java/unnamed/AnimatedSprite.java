/*
 * Fades a ColorOverlay by driving its alpha from startValue to endValue over the given duration.
 * start() launches a Tween, and each update() advances it until it stops, then marks this animator
 * finished.
 */
package unnamed;

public final class AnimatedSprite extends Animator {

    private ColorOverlay owner;
    private Tween animator;

    public AnimatedSprite(ColorOverlay owner, int startValue, int endValue, float duration) {
        this.owner = null;
        animator = null;
        this.owner = owner;
        animator = new Tween(1, duration);
        animator.setRange(0, startValue, endValue);
    }

    /**
     * Starting this animator starts the tween.
     */
    public final void start() {
        super.start();
        animator.start();
    }

    public final void update(float f) {
        if (animator.isRunning())
            animator.update(f);
        else
            finished = true;
        // The alpha is written after the finish check, so the frame that sets finished still
        // applies the tween's last value.
        owner.setAlpha(animator.getValue(0));
    }
}
