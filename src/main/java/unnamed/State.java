package unnamed;

/**
 * The soft-key bar's menu model (implemented by ViewState): the left, middle and right commands, and the
 * commands of the Options menu. A Recorder fills it when the component that owns the Recorder gets the focus.
 */
public interface State {

    /** Adds a command to the Options menu. */
    public abstract void push(Part command);

    /** Sets the right soft key. */
    public abstract void pushSecond(Part command);

    /** Sets the left soft key. */
    public abstract void pushThird(Part command);

    /** Sets the middle (select) key. */
    public abstract void pushFourth(Part command);

    /** Sets the mode: 18 when the left key opens the Options menu, 34 for plain soft keys. */
    public abstract void opcode(int mode);

    /** Removes the Options menu commands. */
    public abstract void end();
}
