/*
 * Public class in the reports package with no fields or methods.
 */
package br.com.garvelor.relatorios;

public class Chart {
}
