/*
 * Carries three integers labelled green, yellow and red, with plain getters and setters. Each
 * starts at 0, and the class does no computation or validation of its own.
 */
package br.com.garvelor.bean;

public class PositivacaoClientes {

    private int nivelVerde;
    private int nivelAmarelo;
    private int nivelVermelho;

    public int getNivelVerde() {
        return nivelVerde;
    }

    public void setNivelVerde(int nivelVerde) {
        this.nivelVerde = nivelVerde;
    }

    public int getNivelAmarelo() {
        return nivelAmarelo;
    }

    public void setNivelAmarelo(int nivelAmarelo) {
        this.nivelAmarelo = nivelAmarelo;
    }

    public int getNivelVermelho() {
        return nivelVermelho;
    }

    public void setNivelVermelho(int nivelVermelho) {
        this.nivelVermelho = nivelVermelho;
    }
}
