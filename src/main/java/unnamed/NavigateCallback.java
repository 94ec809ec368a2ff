package unnamed;

final class NavigateCallback implements Callback {
	
	public final void onResult(Object self) {
		BoundsUtil.showScreen((short) 9);
	}

}
