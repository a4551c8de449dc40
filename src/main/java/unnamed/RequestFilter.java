/*
 * Single-method predicate that decides whether a given candidate matches.
 */
package unnamed;

public interface RequestFilter {
    boolean matches(FilterCandidate candidate);
}
