/*
 * Callback whose setPriority ignores its argument and navigates one step back.
 */
package unnamed;

final class CloseHandler implements Callback {

    public final void setPriority(int i) {
        Node.goBack();
    }

}
