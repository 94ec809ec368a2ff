/*
 * Holds a public Stack for screen history, empty once constructed.
 */
package unnamed;

import java.util.Stack;

public final class ScreenHistory {
	public ScreenHistory() {
		stack = new Stack();
		new Stack();
	}

	public Stack stack;
}
