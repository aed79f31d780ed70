package com.brareria.customview.shadow;

/**
 * A host around which a shadow is drawn.
 */
public interface ShadowHost {
	/**
	 * The listener interface declares no methods.
	 */
	void setListener(Listener listener);
	boolean isActive();
	void setInsets(float left, float top, float right, float bottom);
	
	public interface Listener {
	}
}
