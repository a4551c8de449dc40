/*
 * Runnable base that holds a delay in milliseconds and a repeat flag; subclasses supply run().
 */
package unnamed;

public abstract class DelayedRunnable implements Runnable {
	public long delayMillis;
	public boolean repeating;

	public DelayedRunnable(long delayMillis, boolean repeating) {
		this.delayMillis = delayMillis;
		this.repeating = repeating;
	}
}
