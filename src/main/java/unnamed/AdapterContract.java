package unnamed;

/**
 * Marks an adapter of saved voices.
 */
public interface AdapterContract {
}
