/*
 * Animates an ItemStrip's scrolling by reposting itself on the display canvas. scroll sets a
 * target distance in the shared ScrollState and fling sets a velocity. Each run moves the strip
 * one step through scrollBy until the state stops or the strip falls short of the step, then
 * resets and snaps through handleAction.
 */
package unnamed;

import java.util.Enumeration;

final class ScrollTask implements Runnable {

	private final ItemStrip owner;
	private boolean pending;

	ScrollTask(final ItemStrip owner) {
		this.owner = owner;
	}

	public final void fling(final float n) {
		this.owner.scrollState.setVelocity(n);
		this.pending = true;
		BaseMidlet.displayCanvas.postRunnableLater(this);
		BaseMidlet.displayCanvas.requestRepaint();
	}

	public final void scroll(int n) {
		// A pending fling is dropped instead of being combined with the new distance.
		if (this.pending) {
			this.pending = false;
			this.owner.scrollState.reset();
		} else {
			n += this.owner.scrollState.consumeDelta();
		}
		this.owner.scrollState.setPosition(n);
		BaseMidlet.displayCanvas.postRunnableLater(this);
		BaseMidlet.displayCanvas.requestRepaint();
	}

	public final void run() {
		if (!this.owner.isInitialized()) {
			return;
		}
		final int nextStep = this.owner.scrollState.nextStep();
		final int scrollBy = this.owner.scrollBy(nextStep);
		// Animation done or the strip hit an end: stop and snap.
		if (this.owner.scrollState.isStopped() || scrollBy != nextStep) {
			this.owner.scrollState.reset();
			Enumeration enumeration = this.owner.listenersOf(wr.class);
			while (enumeration.hasMoreElements()) {
				enumeration.nextElement();
			}
			this.owner.handleAction(this.owner.actionCode);
			// With 14 restored, the next animation ends with a re-clip only unless pointerReleased
			// sets another code.
			this.owner.actionCode = 14;
			BaseMidlet.displayCanvas.requestRepaint();
			return;
		}
		BaseMidlet.displayCanvas.postRunnableLater(this);
		BaseMidlet.displayCanvas.requestRepaint();
	}
}
