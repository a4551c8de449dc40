package unnamed;

/**
 * Maps one bp input to an arbitrary result object.
 */
public interface ResultMapper {
    Object map(bp input);
}
