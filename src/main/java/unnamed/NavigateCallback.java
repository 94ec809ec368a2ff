package unnamed;

/**
 * Ignores its argument and shows message 9 through BoundsUtil.
 */
final class NavigateCallback implements Callback {
	
	public final void onResult(Object self) {
		BoundsUtil.showMessage((short) 9);
	}

}
