/*
 * Single-method callback that takes a login flag and returns a boolean.
 */
package br.com.garvelor.util;

@FunctionalInterface
public interface Logged {
    boolean loggedResult(boolean isLogged);
}
