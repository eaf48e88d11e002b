package unnamed;

/**
 * A view made by an ItemFactory.
 */
public interface ItemHandle {

}
