package unnamed;

public interface Entity extends CompositeCodec, Region {

}
