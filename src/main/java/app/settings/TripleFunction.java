/*
 * Callback taking three untyped arguments and returning an untyped result.
 */
package app.settings;

public interface TripleFunction {
    Object apply(Object o, Object o1, Object o2);
}
