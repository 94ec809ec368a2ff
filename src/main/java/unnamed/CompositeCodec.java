/*
 * A single type that joins Codec, Drawable2 and PointerListener and adds no members of its own.
 */
package unnamed;

public interface CompositeCodec
	extends Codec, Drawable2, PointerListener
{
}
