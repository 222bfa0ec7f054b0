/*
 * Declares an empty package-private class with no members.
 */
package br.com.ellemex.DAO;

class FpagtoBeano {

}
